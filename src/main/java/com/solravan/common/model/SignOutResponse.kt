package com.solravan.common.model

/**
 * Reply to the sign-out call; the app reads none of its content.
 */
class SignOutResponse
