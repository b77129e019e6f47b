/*
 * Holds debug-only settings as typed entries in a storage container backed by a repository named
 * "DebugSp". Several defaults follow Config.develop: in a develop build request encryption is
 * skipped, the debug switch is shown and the web view proxy is on, while disableProxy defaults to
 * the opposite. commit() goes through the container's repository.
 */
package com.mitabex.basic.util.sp

import cn.youth.news.basic.storage.YouthStorageContainer
import com.mitabex.basic.net.Config

/**
 * Debug Sp
 */
object DebugSpUtils : YouthStorageContainer(YouthStorageMMKVRepository("DebugSp")) {

	/**
	 * 是否跳过 RequestEncrypt
	 */
	val skipRequestEncrypt = YouthSpBoolean("DEBUG_SKIP_REQUEST_ENCRYPT", Config.develop)

	/**
	 * 是否关闭代理
	 */
	val disableProxy = YouthSpBoolean("DEBUG_DISABLE_PROXY", !Config.develop)

	/**
	 * 调试模式下的服务地址
	 */
	val debugUrl = YouthSpString("DEBUG_URL")


	/**
	 * 是否上报神策数据
	 */
	val sensors = YouthSpBoolean("DEBUG_SENSORS")

	/**
	 * 是否显示调试开关
	 */
	val debugSwitch = YouthSpBoolean("debug_switch", Config.develop)

	/**
	 * 积分墙测试, 默认为false
	 */
	val integralWallTest = YouthSpBoolean("INTEGRAL_WALL_TEST")

	/**
	 * 是否开启截图调试
	 */
	val screenShoot = YouthSpBoolean("DEBUG_SCREEN_SHOOT")

	/**
	 * 是否可信设备
	 */
	val trustedEquipment = YouthSpBoolean("trusted_equipment")

	/**
	 * 米多是否使用调试模式，默认跟随 Config.develop
	 */
	val mobMediaDebugMode = YouthSpBoolean("youth_mob_media_debug_mode", Config.develop)

	/**
	 * webview 是否开启代理
	 */
	val webViewProxyState = YouthSpBoolean("debug_web_view_proxy_state", Config.develop)
	/**
	 * Unlike debugUrl, this entry passes its default explicitly.
	 */
	val mockUid = YouthSpString("debug_mock_uid", "")

	/**
	 * Commits through repository(), the repository this container was built with under the name
	 * DebugSp.
	 */
	fun commit() = repository().commit()
}
