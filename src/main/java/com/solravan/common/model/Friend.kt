package com.solravan.common.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A friend or a blocked user. id is the friend's user id and the key of FriendCache; added marks
 * an accepted friend. Parcelable so screens can take it as an Intent extra.
 */
class Friend(val id: String,
             val token: String?,
             var name: String?,
             val added: Boolean,
             val color: Int) : Parcelable {

    var isBlocked: Boolean = false
    var isSignOut: Boolean = false
    var profileUrl: String? = null

    private constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readInt()) {
        isBlocked = parcel.readInt() != 0
        isSignOut = parcel.readInt() != 0
        profileUrl = parcel.readString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(token)
        dest.writeString(name)
        dest.writeInt(if (added) 1 else 0)
        dest.writeInt(color)
        dest.writeInt(if (isBlocked) 1 else 0)
        dest.writeInt(if (isSignOut) 1 else 0)
        dest.writeString(profileUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * A friend without a token. id must not be null.
         */
        fun create(id: String?, name: String, added: Boolean, color: Int): Friend {
            return Friend(id!!, null, name, added, color)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<Friend> = object : Parcelable.Creator<Friend> {
            override fun createFromParcel(source: Parcel): Friend {
                return Friend(source)
            }

            override fun newArray(size: Int): Array<Friend?> {
                return arrayOfNulls(size)
            }
        }
    }
}
