/*
 * A base list row that carries only its view type. That type serves as the adapter item type and
 * is the only field written to and read from a Parcel. The companion doubles as the Parcelable
 * CREATOR and also holds the type constants and a factory for the one-row error list.
 */
package com.fenririx.play.task

import android.os.Parcel
import android.os.Parcelable
import adapter.ItemTypeProvider

open class TaskCenterBaseItem(
    var itemViewType: Int = 0
) : Parcelable, ItemTypeProvider {

    /**
     * createFromParcel builds a plain TaskCenterBaseItem from one int, so subclass fields are not
     * restored through this creator.
     */
    companion object CREATOR : Parcelable.Creator<TaskCenterBaseItem> {
        const val ITEM_TYPE_DEFAULT = 0X00
        const val ITEM_TYPE_TITLE = 0X01
        const val ITEM_TYPE_TASK = 0X02
        const val ITEM_TYPE_ERROR = 0X64

        private fun createErrorItem() = TaskCenterBaseItem().apply {
            itemViewType = ITEM_TYPE_ERROR
        }

        /**
         * Returns a one-element list whose item reports ITEM_TYPE_ERROR as its type.
         */
        fun createErrorList(): List<TaskCenterBaseItem> {
            return listOf(createErrorItem())
        }

        override fun createFromParcel(parcel: Parcel): TaskCenterBaseItem {
            return TaskCenterBaseItem(parcel.readInt())
        }

        override fun newArray(size: Int): Array<TaskCenterBaseItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun getItemType(): Int {
        return itemViewType
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must stay in step with createFromParcel, which reads exactly one int.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(itemViewType)
    }
}
