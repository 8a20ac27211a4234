/*
 * Process-wide holder of the active live model. initModel builds and stores a model by type,
 * onError and notifyState forward to it, and destory notifies clients, unregisters and drops it.
 * The single instance registers as a CoreManager client once, in its constructor. destory leaves
 * the instance field set, so a later getInstance returns the same object without registering it
 * again.
 */
package com.garvato.core.mobilelive.model;

import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.LiveStateType;
import com.garvato.core.mobilelive.MobileLiveModel;

/**
 * 管理模型
 *
 */
public class ModelManager extends LiveStateType {

    public static final String TAG = "MobileLiveModelManager";

    private MobileLiveModel model;
    private static ModelManager instance;
    private int modelType;

    public static ModelManager getInstance() {
        if (null == instance) {
            // The second null check inside the lock keeps two threads that both saw null from each
            // building an instance.
            synchronized (ModelManager.class) {
                if (null == instance) {
                    instance = new ModelManager();
                }
            }
        }
        return instance;
    }

    private ModelManager() {
        CoreManager.addClient(this);
    }
    
    public MobileLiveModel initModel(int type){
    	MLogger.info(TAG, "initModel type:"+type);
    	// Types: 1 builds NormalModel, 2 LunmaiModel, 3 MobileLiveLianmaiModel, 4 MShowModel. Any
    	// other value, such as 0 or 5, falls back to NormalModel with modelType 1. A previous
    	// model is replaced without its destory being called.
    	switch (type) {
		case 1:
			modelType=1;
			model = new NormalModel();
			break;
		case 3:
			modelType=3;
			model = new MobileLiveLianmaiModel();
			break;
		case 2:
			modelType=2;
			model = new LunmaiModel();
			break;
        case 4:
            modelType=4;
            model = new MShowModel();
            break;
		default:
			modelType=1;
			model = new NormalModel();
			break;
		}
       return model;
    }
    
    public void onError(int code,String message){
    	if(model!=null){
    		// With no model yet, or after destory, errors and states are silently dropped.
    		model.stopImmediately(code,message);
    	}
    }
    
    public void notifyState(int state){
    	if(model!=null){
    		model.stopAfterRequest(state);
    	}
    }
    
    public int getModelType(){
    	return this.modelType;
    }
    
    public MobileLiveModel getModel(){
    	return this.model;
    }

    public void destory() {
        MLogger.info(TAG, "destory");
        // Clients are notified before modelType is reset to 0, so they receive the type that just
        // ended.
        CoreManager.notifyClients(IMobileLiveClient.class, "mobileLiveStopedNotify",modelType);
        CoreManager.removeClient(this);
        if(model!=null){
        	MLogger.info(TAG, "destory"+model.toString());
        	model.destory();
        	model=null;
        }
        modelType=0;
    }


}
