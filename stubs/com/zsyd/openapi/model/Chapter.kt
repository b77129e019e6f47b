// Stand-in for the content SDK's chapter model.
package com.zsyd.openapi.model

class Chapter {
    var content: String? = null
}
