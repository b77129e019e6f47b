// Stand-in for the content SDK's login result.
package com.zsyd.openapi.model

class LoginResult {
    var isSuccess: Boolean = false
}
