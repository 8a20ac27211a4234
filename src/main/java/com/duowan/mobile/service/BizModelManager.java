/*
 * Keeps registered business models, one instance per class, and lists them so each model's
 * dependencies come before it. registerModel and removeModel change the set and mark it dirty. The
 * next getModels rebuilds and caches the ordered list, and later calls return the cache through
 * CollectionUtils.toList until the set changes again. createModel builds missing instances by
 * reflection into instanceMap, which getModel, dependency resolution and collectModels share.
 */
package com.duowan.mobile.service;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.CollectionUtils;
import com.duowan.mobile.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class BizModelManager {

	private AtomicReference<List<BizModel>> cachedModels = new AtomicReference<List<BizModel>>();
	private AtomicBoolean dirty = new AtomicBoolean(true);
	private CopyOnWriteArraySet<BizModel> models = new CopyOnWriteArraySet<BizModel>();
	private ConcurrentHashMap<Class<?>, BizModel> instanceMap = new ConcurrentHashMap<Class<?>, BizModel>();

	public BizModelManager() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public boolean registerModel(Class<?> clazz) {
		// getModel creates an instance if none exists, so registering a new class instantiates it.
		// If instantiation fails, nothing is added and false is returned.
		BizModel model = getModel(clazz);
		if (model != null && (models.add(model))) {
			dirty.compareAndSet(false, true);
			return true;
		}
		return false;
	}

	public boolean removeModel(BizModel model) {
		if (model != null && (models.remove(model))) {
			dirty.compareAndSet(false, true);
			return true;
		}
		return false;
	}
	
	public void clear() {
		instanceMap.clear();
		models.clear();
		dirty.set(true);
	}
	
	public BizModel getModel(Class<?> clazz) {
		for (BizModel model : getModels()) {
			if (model.getClass().equals(clazz)) {
				return model;
			}
		}
		// The instance created here is cached in instanceMap but not added to the registered set.
		return createModel(clazz);
	}

	public List<BizModel> getModels() {
		// Only the caller that wins the compareAndSet rebuilds; a concurrent caller gets the cache
		// as it stood before that rebuild.
		return dirty.compareAndSet(true, false) ? collectModels() : CollectionUtils.toList(cachedModels.get());
	}

	private List<BizModel> collectModels() {
		List<BizModel> result = new ArrayList<BizModel>();
		int size = models.size();
		if (size > 0) {
			for (BizModel model : models) {
				if (model != null) {
					instanceMap.put(model.getClass(), model);
					addWithDependencies(model, result);
				}
			}
		}
		cachedModels.set(result);
		return result;
	}

	/**
	 * Depth first: dependencies are added before the model, and contains skips models already
	 * placed. For A depending on B, the result is [B, A], and B appears once even if several
	 * models depend on it.
	 */
	private void addWithDependencies(BizModel model, List<BizModel> result) {
		if (!result.contains(model)) {
			List<Class<?>> dependencies = model.getDependencies();
			if (!CollectionUtils.empty(dependencies)) {
				for (Class<?> clazz : dependencies) {
					BizModel bizModel = createModel(clazz);
					if (bizModel != null) {
						Logger.debug(BizModelManager.this, "try to add based model %s for model %s", bizModel, model);
						addWithDependencies(bizModel, result);
					}
				}
			}
			if (!result.contains(model)) {
				Logger.debug(BizModelManager.this, "succ to add biz model %s", model);
				result.add(model);
			}
		}
	}

	private BizModel createModel(Class<?> clazz) {
		BizModel instance = instanceMap.get(clazz);
		if (instance == null) {
			// Double-checked under the manager's lock so concurrent callers for one class share
			// one instance. newInstance needs an accessible no-argument constructor, and any
			// failure gives null.
			synchronized (this) {
				instance = instanceMap.get(clazz);
				if (instance == null) {
					try {
						instance = (BizModel) clazz.newInstance();
						instanceMap.put(clazz, instance);
					} catch (Exception e) {
						Logger.error(this, "can not create biz model %s", clazz.getName());
						instance = null;
					}
				}
			}
		}
		return instance;
	}
}
