/*
 * Copies fields marked with the SavedState annotation between a Fragment and a Bundle by
 * reflection. saveInstanceState writes each annotated field under a key from createStateKey, and
 * restoreInstanceState reads the same keys back into the fields. Both walk the declared fields in
 * the same dispatch order: parameterized ArrayList or SparseArray, then primitive, then array,
 * then other objects. A value comes back only if save and restore pick the same branch and key.
 * Only fields declared in the fragment's own class are seen, since getDeclaredFields skips
 * superclasses, and any exception stops the walk for the remaining fields and is logged rather
 * than thrown.
 */
package com.yy.mobile.util.instanceinject;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class FragmentStateInjector {

	public FragmentStateInjector() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Field values are read before the annotation check, so setAccessible and get run on every
	 * declared field, annotated or not.
	 */
	public static void saveInstanceState(Fragment fragment, Bundle outState) {
		Field[] fields = fragment.getClass().getDeclaredFields();
		try {
			for (Field field : fields) {
				field.setAccessible(true);
				// The key is the fragment's simple class name plus the field name, e.g. field
				// count in HomeFragment gives HomeFragment_count; two fragment classes with the
				// same simple name share keys.
				String stateKey = createStateKey(fragment, field.getName());
				Object fieldObject = field.get(fragment);
				if (field.getAnnotation(SavedState.class) != null) {
					MLogger.debug("inject", "inject save instance="
							+ field.getName());
					Class<?> type = field.getType();
					Type gType = field.getGenericType();
					// 判断是否为泛型对象
					if (gType instanceof ParameterizedType) {
						ParameterizedType p = (ParameterizedType) gType;
						// Takes the first type argument as a Class, e.g. Foo for ArrayList<Foo>;
						// it is used only for the Parcelable tests below.
						Class baseType = (Class) p.getActualTypeArguments()[0];
						// ArrayList在Bundle中有单独的putParcelableArrayList类型,所以这里单独处理
						if (p.getRawType().toString()
								.equals("class java.util.ArrayList")) {
							MLogger.debug("inject", "save arrayList");
							// Integer, String and CharSequence lists are matched by the exact
							// generic type text: ArrayList<Integer> prints as
							// java.util.ArrayList<java.lang.Integer> and matches, while any other
							// element type falls through to the Parcelable test.
							if (gType.toString().equals(
									"java.util.ArrayList<java.lang.Integer>")) {
								outState.putIntegerArrayList(stateKey,
										(ArrayList<Integer>) fieldObject);
							} else if (gType
									.toString()
									.equals("java.util.ArrayList<java.lang.String>")) {
								outState.putStringArrayList(stateKey,
										(ArrayList<String>) fieldObject);
							} else if (gType
									.toString()
									.equals("java.util.ArrayList<java.lang.CharSequence>")) {
								outState.putCharSequenceArrayList(stateKey,
										(ArrayList<CharSequence>) fieldObject);
							} else if (Parcelable.class
									.isAssignableFrom(baseType)) {
								MLogger.debug("inject", "save arrayList parcelable");
								outState.putParcelableArrayList(stateKey,
										(ArrayList) fieldObject);
							}
						} else if (p.getRawType().toString()
								.equals("class android.util.SparseArray")) {
							// A SparseArray is saved only when its element type is Parcelable;
							// other element types are not written.
							if (Parcelable.class.isAssignableFrom(
									baseType)) {
								outState.putSparseParcelableArray(stateKey,
										(SparseArray) fieldObject);
							}
						}
						// 判断对象的三种情况
					} else if (type.isPrimitive()) {
						if (type.equals(int.class)) {
							outState.putInt(stateKey, (Integer) fieldObject);
						} else if (type.equals(char.class)) {
							outState.putChar(stateKey, (Character) fieldObject);
						} else if (type.equals(boolean.class)) {
							outState.putBoolean(stateKey,
									(Boolean) fieldObject);
						} else if (type.equals(byte.class)) {
							outState.putByte(stateKey, (Byte) fieldObject);
						} else if (type.equals(long.class)) {
							outState.putLong(stateKey, (Long) fieldObject);
						} else if (type.equals(float.class)) {
							outState.putFloat(stateKey, (Float) fieldObject);
						} else if (type.equals(double.class)) {
							outState.putDouble(stateKey, (Double) fieldObject);
						} else if (type.equals(short.class)) {
							outState.putShort(stateKey, (Short) fieldObject);
						}

					} else if (type.isArray()) {
						Class<?> componentType = type.getComponentType();
						if (componentType.equals(int.class)) {
							outState.putIntArray(stateKey, (int[]) fieldObject);
						} else if (componentType.equals(char.class)) {
							outState.putCharArray(stateKey, (char[]) fieldObject);
						} else if (componentType.equals(boolean.class)) {
							outState.putBooleanArray(stateKey,
									(boolean[]) fieldObject);
						} else if (componentType.equals(byte.class)) {
							outState.putByteArray(stateKey, (byte[]) fieldObject);
						} else if (componentType.equals(long.class)) {
							outState.putLongArray(stateKey, (long[]) fieldObject);
						} else if (componentType.equals(float.class)) {
							outState.putFloatArray(stateKey,
									(float[]) fieldObject);
						} else if (componentType.equals(double.class)) {
							outState.putDoubleArray(stateKey,
									(double[]) fieldObject);
						} else if (componentType.equals(short.class)) {
							outState.putShortArray(stateKey,
									(short[]) fieldObject);
						} else if (componentType.equals(Parcelable.class)) {
							outState.putParcelableArray(stateKey,
									(Parcelable[]) fieldObject);
						}
					} else {
						// String, CharSequence and Bundle are chosen by declared type, so a null
						// value is still stored under the key. The remaining branches test the
						// runtime value, so a null value of any other type writes nothing.
						if (type.equals(String.class)) {
							outState.putString(stateKey, (String) fieldObject);
						} else if (type.equals(CharSequence.class)) {
							outState.putCharSequence(stateKey,
									(CharSequence) fieldObject);
						} else if (type.equals(Bundle.class)) {
							outState.putBundle(stateKey, (Bundle) fieldObject);
						} else if (fieldObject instanceof Serializable) {
							MLogger.debug(fragment, "state inject serializable");
							outState.putSerializable(stateKey,
									(Serializable) fieldObject);
						} else if (fieldObject instanceof Parcelable) {
							MLogger.debug(fragment, "state inject Parcelable");
							outState.putParcelable(stateKey,
									(Parcelable) fieldObject);
						}
					}
				}

			}
		} catch (Exception e) {
			MLogger.error(fragment, e);
		}

	}

	/**
	 * Does nothing for a null Bundle, e.g. a first creation with no saved state. Otherwise it
	 * repeats the save-side dispatch for each annotated field, so the save and restore branches
	 * must be changed together.
	 */
	public static void restoreInstanceState(Fragment fragment, Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			Field[] fields = fragment.getClass().getDeclaredFields();
			try {
				for (Field field : fields) {
					field.setAccessible(true);
					String stateKey = createStateKey(fragment, field.getName());
					if (field.getAnnotation(SavedState.class) != null) {
						MLogger.debug(fragment, "restore instance");
						Class<?> type = field.getType();
						Type gType = field.getGenericType();
						if (gType instanceof ParameterizedType) {
							ParameterizedType p = (ParameterizedType) gType;
							Class baseType = (Class) p.getActualTypeArguments()[0];
							// ArrayList在Bundle中有单独的putParcelableArrayList类型,所以这里单独处理
							if (p.getRawType().toString()
									.equals("class java.util.ArrayList")) {
								MLogger.debug("inject", "restore arrayList");
								if (gType
										.toString()
										.equals("java.util.ArrayList<java.lang.Integer>")) {
									field.set(
											fragment,
											savedInstanceState.getIntegerArrayList(stateKey));
								} else if (gType
										.toString()
										.equals("java.util.ArrayList<java.lang.String>")) {
									field.set(
											fragment,
											savedInstanceState
													.getStringArrayList(stateKey));
								} else if (gType
										.toString()
										.equals("java.util.ArrayList<java.lang.CharSequence>")) {
									field.set(
											fragment,
											savedInstanceState.getCharSequenceArrayList(stateKey));
								} else if (Parcelable.class
										.isAssignableFrom(baseType)) {
									// Parcelable lists are not assigned: the restored elements are
									// appended to the list already in the field. The field must
									// therefore be non-null, e.g. initialized at declaration, or
									// nothing is restored.
									ArrayList list = savedInstanceState.getParcelableArrayList(stateKey);
									if (field.get(fragment) != null && list != null) {
										((ArrayList) field.get(fragment))
												.addAll(list);
									}
								}
							} else if (p.getRawType().toString()
									.equals("class android.util.SparseArray")) {
								if (Parcelable.class.isAssignableFrom(
										baseType)) {
									// SparseArray restore likewise copies each saved key/value
									// pair into the existing array, replacing entries with the
									// same key and leaving the others in place.
									SparseArray array = savedInstanceState.getSparseParcelableArray(stateKey);
									if (field.get(fragment) != null && array != null) {
										SparseArray savedArray = (SparseArray) field.get(fragment);
										for (int i = 0; i < array.size(); i++) {
											savedArray.put(array.keyAt(i),
													array.valueAt(i));
										}
									}
								}
							}
							// 判断对象的三种情况
						} else if (type.isPrimitive()) {
							if (type.equals(int.class)) {
								field.set(fragment,
										savedInstanceState.getInt(stateKey));
							} else if (type.equals(char.class)) {
								field.set(
										fragment,
										savedInstanceState.getChar(stateKey));
							} else if (type.equals(boolean.class)) {
								field.set(
										fragment,
										savedInstanceState.getBoolean(stateKey));
							} else if (type.equals(byte.class)) {
								field.set(
										fragment,
										savedInstanceState.getByte(stateKey));
							} else if (type.equals(long.class)) {
								field.set(fragment,
										savedInstanceState.getLong(stateKey));
							} else if (type.equals(float.class)) {
								field.set(
										fragment,
										savedInstanceState.getFloat(stateKey));
							} else if (type.equals(double.class)) {
								field.set(
										fragment,
										savedInstanceState.getDouble(stateKey));
							} else if (type.equals(short.class)) {
								field.set(
										fragment,
										savedInstanceState.getShort(stateKey));
							}

						} else if (type.isArray()) {
							Class<?> componentType = type.getComponentType();
							if (componentType.equals(int.class)) {
								field.set(fragment,
										savedInstanceState.getIntArray(stateKey));
							} else if (componentType.equals(char.class)) {
								field.set(fragment,
										savedInstanceState.getCharArray(stateKey));
							} else if (componentType.equals(boolean.class)) {
								field.set(
										fragment,
										savedInstanceState.getBooleanArray(stateKey));
							} else if (componentType.equals(byte.class)) {
								field.set(fragment,
										savedInstanceState.getByteArray(stateKey));
							} else if (componentType.equals(long.class)) {
								field.set(fragment,
										savedInstanceState.getLongArray(stateKey));
							} else if (componentType.equals(float.class)) {
								field.set(fragment,
										savedInstanceState.getFloatArray(stateKey));
							} else if (componentType.equals(double.class)) {
								field.set(fragment,
										savedInstanceState.getDoubleArray(stateKey));
							} else if (componentType.equals(short.class)) {
								field.set(fragment,
										savedInstanceState.getShortArray(stateKey));
							} else if (componentType.equals(Parcelable.class)) {
								field.set(
										fragment,
										savedInstanceState.getParcelableArray(stateKey));
							}
						} else {
							if (type.equals(String.class)) {
								field.set(fragment,
										savedInstanceState.getString(stateKey));
							} else if (type.equals(CharSequence.class)) {
								field.set(
										fragment,
										savedInstanceState.getCharSequence(stateKey));
							} else if (type.equals(Bundle.class)) {
								field.set(fragment,
										savedInstanceState.getBundle(stateKey));
							} else if (savedInstanceState.getSerializable(stateKey) instanceof Serializable) {
								field.set(
										fragment,
										savedInstanceState.getSerializable(stateKey));
							} else if (savedInstanceState.getParcelable(stateKey) instanceof Parcelable) {
								field.set(
										fragment,
										savedInstanceState.getParcelable(stateKey));
							}
						}
					}
				}
			} catch (Exception e) {
				MLogger.error(fragment, e);
			}
		}
	}

	/**
	 * Builds the Bundle key from the runtime class's simple name and the field name. Save and
	 * restore both call it, so renaming the class or the field makes earlier saved state
	 * unreachable.
	 */
	private static String createStateKey(Fragment fragment, String name) {
		return fragment.getClass().getSimpleName() + "_" + name;
	}
}
