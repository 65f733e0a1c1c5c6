/*
 * Gathers the stored devices of type 4 or 0 and builds login info for each through LoginModule.
 * The list is handed to INameSolution as the pre-login set. A lazily created singleton is the
 * entry point.
 */
package com.mm.buss.prelogin;

import com.mm.Component.NameSolution.DeviceLoginInfo;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.buss.login.LoginModule;
import com.mm.db.Device;
import com.mm.db.DeviceManager;

import java.util.ArrayList;
import java.util.List;

public class PreLoginModule {

	public static final int MAX_RELOGIN_COUNT = 5;
	private static PreLoginModule mModule;
	
	public static PreLoginModule instance(){
		if(mModule == null){
			mModule = new PreLoginModule();
		}

		return mModule;
	}
	
	public void setPreLoginDevice(){
		List<Device> devices = DeviceManager.instance().getAllDevice(0);
		
		List<DeviceLoginInfo> infos = new ArrayList<DeviceLoginInfo>();
		for(Device device : devices){
			// The cap is tested before each device, so at most five entries are sent. Devices of
			// other types are skipped without counting toward the cap.
			if(infos.size() >= MAX_RELOGIN_COUNT){
				break;
			}
			
			// only device types 4 and 0 are pre-logged in
			if(device.getDeviceType() == 4 
					|| device.getDeviceType() == 0){
				infos.add(LoginModule.instance().getLoginInfo(device));
			}
		}
		
		INameSolution.instance().setPreLoginDevice(infos);
	}

}
