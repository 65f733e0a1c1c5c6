/*
 * Holds one node of a tree-shaped list: identity (id, num, name), tree links (parent id and name,
 * level, whether it has a parent or children), status ints for online and favorite state plus a
 * group id, and UI state. The constructor sets identity, tree, status and expanded state.
 * Selection flags, position, preview number and file path keep their defaults until their setters
 * are called. Getters and setters do nothing beyond reading or writing a field.
 */
package com.mm.android.direct.gdmsspad;

public class ListElement {

	private int id;

	private int num;

	private String name;

	// true:存在父节点，拥有展开折叠功能
	private boolean mhasParent;

	// true:存在孩子节点，拥有展开折叠功能
	private boolean mhasChild;

	// 父组件id
	private int parent;

	// 父组件名字
	private String parentName;

	// 层级关系
	private int level;

	/**
	 * 是否需要显示多选按钮，true：显示，false：不显示；
	 */
	private boolean isSelect;

	/**
	 * 当前元素是否要全部选中
	 */
	private boolean isAllSelect;

	// 设备在线状态
	private int isOnline;

	// 收藏状态
	private int isFavorite;

	// 设备所在组id，分组显示
	private int groupId;
	

	// 是否展开节点，默认不展开
	private boolean expanded = false;

	private int position;

	/**
	 * Public and starts at -1, so a value of -1 means setPreviewNum has not been called; code may
	 * also read or write it directly.
	 */
	public int previewNum = -1;

	private String filePath;

	/**
	 * parentValue is stored as the parent id; the expanded argument overrides the field's false
	 * default.
	 */
	public ListElement(int id, int num, String name, boolean mHasParent,
			boolean mHasChild, int parentValue, String parentName, int level,
			boolean expanded, int isOnline, int isFavorite, int groupId) {

		super();
		this.id = id;
		this.num = num;
		this.name = name;
		this.mhasParent = mHasParent;
		this.mhasChild = mHasChild;
		this.parent = parentValue;
		this.parentName = parentName;
		this.level = level;
		this.expanded = expanded;
		this.isOnline = isOnline;
		this.isFavorite = isFavorite;
		this.groupId = groupId;
	}

	public String getFilePath() {
		return filePath;
	}

	public int getGroupId() {
		return groupId;
	}

	public int getId() {
		return id;
	}

	public int getIsFavorite() {
		return isFavorite;
	}

	public int getIsOnline() {
		return isOnline;
	}

	public int getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	public int getNum() {
		return num;
	}

	public int getParent() {
		return parent;
	}

	public String getParentName() {
		return parentName;
	}

	public int getPosition() {
		return position;
	}

	public int getPreviewNum() {
		return previewNum;
	}

	public boolean isAllSelect() {
		return isAllSelect;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public boolean isMhasChild() {
		return mhasChild;
	}

	public boolean isMhasParent() {
		return mhasParent;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setAllSelect(boolean isAllSelect) {
		this.isAllSelect = isAllSelect;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}

	public void setIsOnline(int isOnline) {
		this.isOnline = isOnline;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setMhasChild(boolean mhasChild) {
		this.mhasChild = mhasChild;
	}

	public void setMhasParent(boolean mhasParent) {
		this.mhasParent = mhasParent;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setParent(int parent) {
		this.parent = parent;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setPreviewNum(int previewNum) {
		this.previewNum = previewNum;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	/**
	 * Prints isSelect under the label isShow and leaves out isAllSelect and position.
	 */
	@Override
	public String toString() {
		return "ListElement [id=" + id + ", num=" + num + ", name=" + name
				+ ", mhasParent=" + mhasParent + ", mhasChild=" + mhasChild
				+ ", parent=" + parent + ", parentName=" + parentName
				+ ", level=" + level + ", isShow=" + isSelect + ", isOnline="
				+ isOnline + ", isFavorite=" + isFavorite + ", groupId="
				+ groupId + ", expanded=" + expanded + ", previewNum="
				+ previewNum + ", filePath=" + filePath + "]";
	}

}
