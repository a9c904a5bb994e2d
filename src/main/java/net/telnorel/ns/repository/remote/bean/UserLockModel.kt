/*
 * Socket message extending SocketModelBase, whose Data holds a UserLockData lock flag.
 */
package net.telnorel.ns.repository.remote.bean

data class UserLockModel(
    val Data : UserLockData
) : SocketModelBase()
