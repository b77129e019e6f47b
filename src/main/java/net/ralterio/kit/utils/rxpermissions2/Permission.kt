package net.ralterio.kit.utils.rxpermissions2

/**
 * 单个权限的申请结果
 */
class Permission(
    val name: String,
    val granted: Boolean,
    val shouldShowRequestPermissionRationale: Boolean
)
