package com.solravan.common.model

import com.google.gson.annotations.SerializedName

/**
 * value is the text the servers use for the gender (GetUser.genderAccept, BotCheck.gender), and
 * Gson reads and writes the same text.
 */
enum class Gender(val value: String) {
    @SerializedName("MALE")
    Male("MALE"),
    @SerializedName("FEMALE")
    Female("FEMALE"),
    @SerializedName("ANYONE")
    Anyone("ANYONE")
}
