/*
 * transform yields only the likes count from the LikeData in Data.
 */
package net.telnorel.ns.repository.remote.bean

data class UpdateLikeResponseModel(
    val Data : LikeData
) : ResponseModelBase<Int>() {
    override fun transform(): Int {
        return Data.likes
    }

}
