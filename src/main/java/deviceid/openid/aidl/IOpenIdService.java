/*
 * Declares a Binder interface for an identifier service. Its Stub maps an IBinder to an interface
 * object, returning a matching local object when the binder has one and a binder-holding Proxy
 * otherwise.
 */
package deviceid.openid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * OpenID 服务的 Binder 接口（com.heytap.openid.IOpenID）
 */
public interface IOpenIdService extends IInterface {

    /**
     * 本地调用该接口的远程服务时，返回远程对象Binder
     */
    abstract class Stub extends Binder implements IOpenIdService {

        /**
         * 将远程服务返回的IBinder对象转换为我们需要的远程服务的接口对象
         * @param iBinder 远程服务返回的IBinder，可为null
         * @return 接口对象，iBinder为null时返回null
         */
        public static IOpenIdService asInterface(IBinder iBinder) {
            // Null in gives null out, not a Proxy, so callers must check the result.
            if (iBinder == null) {
                return null;
            }
            //首先判断该IBinder对象是否有本地接口对象，如果有则直接返回
            IInterface iInterface = iBinder.queryLocalInterface("com.heytap.openid.IOpenID");
            // A local object exists only when the binder's implementation is in this process; the
            // object is then used directly.
            if (iInterface != null && iInterface instanceof IOpenIdService) {
                return (IOpenIdService) iInterface;
            }
            //将获得的IBinder对象封装成代理类返回（remote proxy）
            return new Proxy(iBinder);
        }

        public static class Proxy implements IOpenIdService {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }

}
