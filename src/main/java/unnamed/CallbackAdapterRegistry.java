/*
 * Resolves, per observer class, how lifecycle callbacks reach it, and caches the result in
 * adapterCache. computeAdapterType first looks for a generated class in the same package named
 * after the class's nested name, with dots turned into underscores and "_LifecycleAdapter"
 * appended. If that class exists, its constructor is recorded in adapterTypes. Otherwise the
 * class's own OnLifecycleEvent methods are checked through ClassInfoCache, and if it has none, the
 * adapter lists of LifecycleObserver supertypes are merged by recursing into computeAdapterType.
 * The two static maps are shared by all calls.
 */
package unnamed;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public abstract class CallbackAdapterRegistry {

    /**
     * Class to resolved type: 1 for own annotated methods, no canonical name, or a type-1
     * supertype; 2 for a found adapter or an inherited adapter list.
     */
    public static final HashMap adapterCache = new HashMap();
    /**
     * Class to its adapter collection for type-2 classes; a subclass reads its supertypes' entries
     * from here when merging.
     */
    public static final HashMap adapterTypes = new HashMap();

    public static void newAdapter(Constructor constructor, LifecycleObserver observer) {
        Object adapter;
        // Reflective creation failures are rethrown unchecked, wrapping the original cause.
        try {
            adapter = constructor.newInstance(observer);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }

        adapter.getClass();
        throw new ClassCastException();

    }

    public static int computeAdapterType(Class cls) {
        Integer adapterCacheValue = (Integer) adapterCache.get(cls);

        // A cached result returns at once, including for supertypes reached again through
        // recursion.
        if (adapterCacheValue != null) {
            return adapterCacheValue;
        }

        String canonicalName = cls.getCanonicalName();
        int adapterType;
        label102:
        {
            // Anonymous and local classes have no canonical name and go straight to type 1.
            if (canonicalName != null) {
                Constructor constructor;
                try {
                    Package packageName = cls.getPackage();
                    String name = cls.getCanonicalName();
                    String packageNameValue = packageName != null ? packageName.getName() : "";
                    packageNameValue.getClass();
                    // Strips the package prefix and its dot; for example, com.ex.Outer.Inner
                    // becomes Outer.Inner, then Outer_Inner_LifecycleAdapter, which is looked up
                    // as com.ex.Outer_Inner_LifecycleAdapter.
                    if (packageNameValue.length() != 0) {
                        name.getClass();
                        name = name.substring(packageNameValue.length() + 1);
                    }
                    name.getClass();
                    String adapterBaseName = StringUtils.replace(name, ".", "_");
                    String adapterName = adapterBaseName.concat("_LifecycleAdapter");
                    String name_and_adapter;
                    if (packageNameValue.length() == 0) {
                        name_and_adapter = adapterName;
                    } else {
                        name_and_adapter = packageNameValue + '.' + adapterName;
                    }

                    Class constructorClassName = Class.forName(name_and_adapter);
                    // The generated class must declare a constructor that takes exactly the
                    // observer class.
                    constructor = constructorClassName.getDeclaredConstructor(cls);
                    // Making the constructor accessible lets it be called even when it is not
                    // public.
                    if (!constructor.isAccessible()) {
                        constructor.setAccessible(true);
                    }
                } catch (ClassNotFoundException e) {
                    // A missing generated class falls through to the checks for annotated methods.
                    constructor = null;
                } catch (NoSuchMethodException e) {
                    // The class exists but lacks the matching constructor: the error is logged and
                    // 0 is returned, skipping the cache put, so later calls resolve again.
                    ErrorReporter.logError(e);
                    adapterType = 0;
                    break label102;
                }


                if (constructor != null) {
                    adapterTypes.put(cls, ObserverAdapters.fromConstructor(constructor));
                    adapterType = 2;
                } else {
                    ClassInfoCache classInfoCache = ClassInfoCache.INSTANCE;
                    HashMap callbackCache = classInfoCache.callbackCache;
                    Class cls2 = cls;
                    // A cached Boolean from ClassInfoCache skips the method scan.
                    Object callbackCacheValue = callbackCache.get(cls2);
                    boolean hasLifecycleMethods;
                    if (callbackCacheValue == null) {
                        Method[] declaredMethods;
                        try {
                            declaredMethods = cls2.getDeclaredMethods();
                        } catch (NoClassDefFoundError e) {
                            throw new IllegalArgumentException("The observer class has some methods that use newer APIs which "
                                    + "are not available in the current OS version. Lifecycles cannot access even other methods so you "
                                    + "should make sure that your observer classes only access framework classes that are available "
                                    + "in your min API level OR use lifecycle:compiler annotation processor.", e);
                        }

                        int index = 0;
                        int length = declaredMethods.length;


                        while (true) {
                            if (index >= length) {
                                HashMap cmrCache = classInfoCache.callbackCache;
                                hasLifecycleMethods = false;
                                // No annotated method was found, so false is cached for this
                                // class.
                                cmrCache.put(cls2, Boolean.valueOf(false));
                                break;
                            }

                            Method method = declaredMethods[index];
                            OnLifecycleEvent annotation = method.getAnnotation(OnLifecycleEvent.class);
                            // The first annotated method hands the whole method array to
                            // cacheMethods and ends the scan.
                            if (annotation != null) {
                                classInfoCache.cacheMethods(cls2, declaredMethods);
                                hasLifecycleMethods = true;
                                break;
                            }

                            ++index;
                        }
                    } else {
                        hasLifecycleMethods = (Boolean) callbackCacheValue;
                    }

                    label80:
                    {
                        // Supertypes are examined only when the class has no annotated methods of
                        // its own; otherwise it ends as type 1.
                        if (!hasLifecycleMethods) {
                            Class cls3 = cls.getSuperclass();
                            Collection superTypes;
                            if (cls3 != null && LifecycleObserver.class.isAssignableFrom(cls3)) {
                                cls3.getClass();
                                // Any observer supertype of type 1 makes this class type 1 too.
                                if (computeAdapterType(cls3) == 1) {
                                    adapterType = 1;
                                    break label80;
                                }

                                Object typeObj = adapterTypes.get(cls3);
                                typeObj.getClass();
                                superTypes = (Collection) typeObj;
                                // The copy keeps interface lists added below out of the
                                // superclass's stored list.
                                superTypes = new ArrayList(superTypes);
                            } else {
                                superTypes = null;
                            }

                            Class[] interfaces = cls.getInterfaces();
                            interfaces.getClass();
                            int index = 0;

                            for (int length = interfaces.length; index < length; ++index) {
                                Class iface = interfaces[index];
                                if (iface != null && LifecycleObserver.class.isAssignableFrom(iface)) {
                                    iface.getClass();
                                    if (computeAdapterType(iface) == 1) {
                                        adapterType = 1;
                                        break label80;
                                    }

                                    // The list is created lazily when only interfaces contribute.
                                    if (superTypes == null) {
                                        superTypes = new java.util.ArrayList();
                                    }

                                    Object typeObj = adapterTypes.get(iface);
                                    typeObj.getClass();
                                    Collection superInterfaces = (Collection) typeObj;
                                    superTypes.addAll(superInterfaces);
                                }
                            }

                            // If some supertype contributed, the merged list is stored and the
                            // class is type 2; with no observer supertype it stays null and the
                            // class falls to type 1.
                            if (superTypes != null) {
                                adapterTypes.put(cls, superTypes);
                                adapterType = 2;
                                break label80;
                            }
                        }

                        adapterType = 1;
                    }
                }
            } else {
                adapterType = 1;
            }

            adapterCache.put(cls, adapterType);
        }

        return adapterType;

    }
}
