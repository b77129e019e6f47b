/*
 * Declares a Binder interface for an identifier service. Its Stub turns an IBinder into an
 * interface object: a binder with a matching local object yields that object, and any other binder
 * yields a Proxy that holds it.
 */
package deviceid.msa.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * MSA 标识服务的 Binder 接口（com.bun.lib.MsaIdInterface）
 */
public interface IMsaIdService extends IInterface {

    /**
     * 本地调用该接口的远程服务时，返回远程对象Binder
     */
    abstract class Stub extends Binder implements IMsaIdService {
        /**
         * 将远程服务返回的IBinder对象转换为我们需要的远程服务的接口对象
         * @param iBinder 远程服务返回的IBinder，可为null
         * @return 接口对象，iBinder为null时返回null
         */
        public static IMsaIdService asInterface(IBinder iBinder) {
            // A null binder returns null rather than a Proxy, so callers must check the result.
            if (iBinder == null) {
                return null;
            }
            //首先判断该IBinder对象是否有本地接口对象，如果有则直接返回
            IInterface iInterface = iBinder.queryLocalInterface("com.bun.lib.MsaIdInterface");
            // queryLocalInterface returns an object only when the binder's implementation is in
            // this process, in which case no cross-process call is needed.
            if (iInterface != null && iInterface instanceof IMsaIdService) {
                return (IMsaIdService) iInterface;
            }
            //将获得的IBinder对象封装成代理类返回（remote proxy）
            return new Proxy(iBinder);
        }

        public static class Proxy implements IMsaIdService {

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
