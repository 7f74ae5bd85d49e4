/*
 * Holds the two role flags as fixed booleans.
 */
package com.quadanix.mobileservice.util

import com.quadanix.mobileservice.bean.UserRole

object RoleChecker {
    private val communityRole: Boolean
    private val providerRole: Boolean

    /**
     * Each flag is computed once, on first use, by comparing the literal "provider" with the value
     * of UserRole.COMMUNITY and of UserRole.PROVIDER.
     */
    init {
        communityRole = "provider" == UserRole.COMMUNITY.value
        providerRole = "provider" == UserRole.PROVIDER.value
    }

    @JvmStatic
    fun isCommunity() = communityRole

    @JvmStatic
    fun isProvider() = providerRole
}
