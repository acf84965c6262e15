/*
 * Creates dynamic proxies for a single interface that forward every call to a target object,
 * resolving each method again against the target's class loader. wrapHandler builds the forwarding
 * handler, createProxy turns it into an instance of the interface, and unwrap recovers the target
 * from a handler made by wrapHandler.
 */
package app.reflect;

import android.os.Build;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

public abstract class ReflectionProxies {
    public static Object createProxy(Class pclass, InvocationHandler proxy){
        if(proxy == null){
            return null;
        }
        Class[] classes = new Class[1];
        classes[0] = pclass;
        Object instance = Proxy.newProxyInstance(ReflectionProxies.class.getClassLoader(), classes, proxy);
        // Proxy.newProxyInstance requires pclass to be an interface visible from this class's
        // loader.
        return pclass.cast(instance);
    }

    public static boolean isEnabledFor(Collection collection, String mod){
        // For example, with mod "net", an entry "net" always matches, while "net:dev" matches only
        // on eng or userdebug builds.
        return collection.contains(mod) || isDebugBuild() && collection.contains(mod+":dev");
    }

    public static InvocationHandler wrapHandler(Object instance){
        if(instance == null){
            return null;
        }
        return new MethodInvocationHandler(instance);
    }

    public static Method resolveMethod(Method method, ClassLoader loader) throws ClassNotFoundException, NoSuchMethodException {
        Class<?> clazz = Class.forName(method.getDeclaringClass().getName(),true, loader);
        Class[] classes = method.getParameterTypes();
        // getDeclaredMethod finds only methods declared on that class itself, not inherited ones.
        return clazz.getDeclaredMethod(method.getName(), classes);
    }

    public static Object unwrap(InvocationHandler proxy){
        if(proxy == null){
            return null;
        }
        // Throws ClassCastException for any handler that wrapHandler did not create.
        MethodInvocationHandler invocationHandler = (MethodInvocationHandler) proxy;
        return invocationHandler.getTarget();
    }

    private static boolean isDebugBuild(){
        if("eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE)){
            return true;
        }
        return false;
    }

    private static class MethodInvocationHandler implements InvocationHandler{
        private final Object target;

        public MethodInvocationHandler(Object target){
            this.target = target;
        }

        public Object getTarget(){
            return target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Method realMethod;
            ClassLoader loader = target.getClass().getClassLoader();
            try {
                realMethod = resolveMethod(method, loader);
                return realMethod.invoke(target, args);
            }catch (InvocationTargetException e){
                // Rethrows the target method's own exception so the proxy caller sees it
                // unwrapped; lookup failures become a RuntimeException instead.
                throw e.getTargetException();
            }catch (ReflectiveOperationException e){
                throw new RuntimeException("Reflection failed for method " + method, e);
            }
        }
    }

}
