/*
 * Supplies images, backgrounds and layout numbers to the window views. ResourceType names each
 * drawable, and getResourceID or setControlImage turn a type into an id or apply it to a view.
 */
package com.mm.uc;

import android.view.View;
import android.widget.TextView;

public interface IResource {
	enum ResourceType{
	    Reflash_Image,
	    Open_Image,
	    Replay_Image,
	    Focus_SurfaceBG,
	    Focus_ToolbarBG,
	    Normal_SurfaceBG,
	    Normal_ToolbarBG,
	    
	    Cloud_InImage,
        Cloud_OutImage,
        Cloud_LeftImage,
        Cloud_LeftUpImage,
        Cloud_LeftDownImage,
        Cloud_RightImage,
        Cloud_RightUpImage,
        Cloud_RightDownImage,
        Cloud_UpImage,
        Cloud_DownImage,
        
        BarType_Text,
    };
    /**
     * The toolbar image id depends on the window index, the image name and whether the window has
     * focus.
     */
    public int getToolbarImageID(int windIndex, String imgName, boolean focus);
    public int getToolbarHeight();
    public int getImageBtnGap();
    public int getImageBtnPaddingRight();
    public boolean isToolbarTextMarquee();
    
    public int getTextPaddingLeft();
    public int getWindowMoveFlag();
    public void setToolbarProperty(TextView v);
    public void setControlImage(ResourceType type, View img);
    /**
     * Paired normal and focus setters let a view swap backgrounds when its selection changes.
     */
    public void setSurfaceNormalBackground(View v);
    public void setSurfaceFocusBackground(View v);
    public void setToolbarFocusBackground(View v);
    public void setToolbarNormalBackground(View v);
    public int getResourceID(ResourceType type);
    public boolean getToolbarPosFlag();
    

    public void setPlayWinBackground(View v);
}
