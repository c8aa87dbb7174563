/*
 * Gson type token for reading JSON into a list of strings.
 */
package com.callatro.aifit.pro.ui.friend.activity.community

import com.google.gson.reflect.TypeToken

class FriendCommunityStringListToken:TypeToken<List<String>>()
