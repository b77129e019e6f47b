// Stand-in for the content SDK's result callback.
package com.zsyd.openapi

import com.zsyd.openapi.model.OpenAPIError

interface OpenAPICallback<T> {
    fun onResult(result: T?)

    fun onError(error: OpenAPIError?)
}
