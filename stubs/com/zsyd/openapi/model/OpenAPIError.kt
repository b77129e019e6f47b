// Stand-in for the content SDK's error.
package com.zsyd.openapi.model

class OpenAPIError(val code: Int, val message: String?)
