/*
 * Mutable pair of a section and an index. Both the constructor and setSectionAndIndex store
 * newPosition as the section and oldPosition as the index, so argument order matters.
 */
package com.mm.buss.push;

public class IndexRecorder {
	private int section; 
	private int index;
	
	public IndexRecorder(int newPosition,int oldPosition){
		section = newPosition;
		index = oldPosition;
	}
	public int getIndex() {
		return index;
	}
	public int getSection() {
		return section;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public void setSection(int section) {
		this.section = section;
	}
	public void setSectionAndIndex(int newPosition,int oldPosition){
		this.section = newPosition;
		this.index = oldPosition;
	}
	 

}
