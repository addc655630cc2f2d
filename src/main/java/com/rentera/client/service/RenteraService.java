package com.rentera.client.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.rentera.client.RenteraConstants;
import com.rentera.client.RenteraContextHelper;
import com.rentera.client.RenteraHelper;
import com.rentera.idiom.XDict;

/**
 * This is a wrapper class that should be subclassed by all RenteraService classes.
 */
public abstract class RenteraService extends Service implements RenteraConstants {

	 protected RenteraContextHelper helper;

	    
	    protected Context thisContext;

		protected RenteraService thisService;
		
		
		public RenteraService() {
			super();
		}
		
		@Override
		public void onCreate() {
			super.onCreate();
            helper = RenteraContextHelper.getInstance(this);
            thisService = this;
            thisContext = this;
		}

		/*
		 *  setter for the RenteraContextHelper used by this service
		 */
		public void setHelper(RenteraContextHelper helper) {
			this.helper = helper;
		}
		
		public RenteraContextHelper helper() {
			return helper;
		}
		
	    protected String flatten(XDict xd) {
	    	return RenteraHelper.flatten(xd);
	    }
	    
	    protected XDict unflatten(String s) {
	    	return RenteraHelper.unflatten(s);
	    }
	    
	    protected boolean isEmpty(String s) {
	    	return RenteraHelper.isEmpty(s);
	    }
	    
		@Override
		public abstract IBinder onBind(Intent intent);
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			helper().activityFinished();
		}
	

}
