/*
 * Turns a layout resource id and an inflated root view into the matching ViewDataBinding subclass,
 * and turns a root tag string back into its layout resource id. Two static tables drive this.
 * layoutIds is filled when the class is initialized and feeds getDataBinder's switch.
 * LayoutTagHolder.tagLayoutIds is filled only when the nested class is first used and feeds
 * getLayoutId. getDataBinderForViews only checks the first view's tag, and getBindingMappers hands
 * the caller one further mapper. All state is static and written only inside static initializers,
 * so instances carry none of their own.
 */
package com.solravan.common;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.solravan.common.binding.OpenChatEditBindingImpl;
import com.solravan.common.binding.ChatBinding;
import com.solravan.common.binding.FindFriendBinding;
import com.solravan.common.binding.HomeTabsBindingImpl;
import com.solravan.common.binding.RecyclerBindingImpl;
import com.solravan.common.binding.TwoTextBindingImpl;
import com.solravan.common.binding.AlertDialogBindingImpl;
import com.solravan.common.binding.LinearTextBindingImpl;
import com.solravan.common.binding.LinearRecyclerBindingImpl;
import com.solravan.common.binding.FriendItemBinding;
import com.solravan.common.binding.MessageInputBindingImpl;
import com.solravan.common.binding.ChatRoomItemBindingImpl;
import com.solravan.common.binding.ChatRoomNameBindingImpl;
import com.solravan.common.binding.LoadingBindingImpl;
import com.solravan.common.binding.MessageItemBindingImpl;
import com.solravan.common.binding.WebDialogBindingImpl;
import com.solravan.common.binding.UserItemBindingImpl;
import com.solravan.common.binding.FilterBindingImpl;
import com.solravan.common.binding.FriendMenuBindingImpl;
import com.solravan.common.binding.GenderSelectBindingImpl;
import com.solravan.common.binding.FreeTrialBindingImpl;
import com.solravan.common.binding.MainDrawerBindingImpl;
import com.solravan.common.binding.NavDrawerBodyBindingImpl;
import com.solravan.common.binding.NotificationSettingsBindingImpl;
import com.solravan.common.binding.LocaleChatListBinding;
import com.solravan.common.binding.ActionMenuBinding;
import com.solravan.common.binding.ChatRowBinding;
import com.solravan.common.binding.PermissionMessageBinding;
import com.solravan.common.binding.SelectableAvatarBinding;
import com.solravan.common.binding.CodeInputBinding;
import com.solravan.common.binding.ReportReasonBinding;
import com.solravan.common.binding.ChatScreenBinding;
import com.solravan.common.binding.SelectBinding;
import com.solravan.common.binding.SelectNavBodyBinding;
import com.solravan.common.binding.SettingsBinding;
import com.solravan.common.binding.SplashBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Routes an inflated view to its generated binding class in two steps. The R.layout id is mapped
 * to a local id from 1 to 37, then the view's root tag must match that layout's "layout/<name>_0"
 * string. Adding a layout takes four matching edits: a constant, a layoutIds entry, a switch case
 * and a LayoutTagHolder entry.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local ids run densely from 1 to 37 with no gaps or repeats. They must stay above 0 because
   * getDataBinder reads 0 from layoutIds as "not found", so a constant of 0 would make its layout
   * unreachable. Each value is used twice below, once in a layoutIds put and once as a switch case
   * label, and the two uses must agree.
   */
  private static final int LAYOUT_ACTIVITYADDOPENCHAT = 1;
  private static final int LAYOUT_ACTIVITYCHAT = 2;
  private static final int LAYOUT_ACTIVITYFINDNEWFRIEND = 3;
  private static final int LAYOUT_ACTIVITYMAIN = 4;
  private static final int LAYOUT_ACTIVITYTESTSETLANG = 5;
  private static final int LAYOUT_ATTENDANCEDIALOG = 6;
  private static final int LAYOUT_BASEDIALOG = 7;
  private static final int LAYOUT_BASESTRINGITEM = 8;
  private static final int LAYOUT_BOTTOMLISTDIALOG = 9;
  private static final int LAYOUT_CHATNAVBODY = 10;
  private static final int LAYOUT_CHATRECONNECTDIALOG = 11;
  private static final int LAYOUT_CHATROOMITEM = 12;
  private static final int LAYOUT_CHATROOMLISTDIALOG = 13;
  private static final int LAYOUT_CHATTYPINGITEM = 14;
  private static final int LAYOUT_CHATYOUITEM = 15;
  private static final int LAYOUT_EVENTWEBVIEWACTIVITY = 16;
  private static final int LAYOUT_FINDFRIENDLISTITEM = 17;
  private static final int LAYOUT_FRAGMENTSELECTPARTNER = 18;
  private static final int LAYOUT_FRIENDLISTDIALOG = 19;
  private static final int LAYOUT_GENDERSELECTDIALOG = 20;
  private static final int LAYOUT_LANGUAGELISTITEM = 21;
  private static final int LAYOUT_NEWFRIENDMESSAGEDIALOG = 22;
  private static final int LAYOUT_NOSELECTMAINACTIVITY = 23;
  private static final int LAYOUT_NOSELECTNAVBODY = 24;
  private static final int LAYOUT_NOTIFICATIONDIALOG = 25;
  private static final int LAYOUT_OPENCHATFRAGMENT = 26;
  private static final int LAYOUT_OPENCHATLISTDIALOG = 27;
  private static final int LAYOUT_OPENCHATLISTITEM = 28;
  private static final int LAYOUT_PERMISSIONDIALOG = 29;
  private static final int LAYOUT_PROFILEIMAGELISTITEM = 30;
  private static final int LAYOUT_RANDOMCODEDIALOG = 31;
  private static final int LAYOUT_REPORTOPENCHATDIALOG = 32;
  private static final int LAYOUT_SELECTCHATFRAGMENT = 33;
  private static final int LAYOUT_SELECTMAINACTIVITY = 34;
  private static final int LAYOUT_SELECTNAVBODY = 35;
  private static final int LAYOUT_SETTINGFRAGMENT = 36;
  private static final int LAYOUT_SPLASHACTIVITY = 37;

  /**
   * Maps an R.layout id to a small local id from 1 to 37 so getDataBinder can switch on a dense
   * constant. The 37 is only an initial capacity matching the current entries; a 38th put still
   * works but grows the array.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(37);

  static {
    // Each put is keyed by the R.layout resource id, not the local id, so a lookup by resource id
    // returns the local constant. A layout put twice keeps only the later local id, since
    // SparseIntArray.put replaces an existing key.
    layoutIds.put(R.layout.activity_add_open_chat, LAYOUT_ACTIVITYADDOPENCHAT);
    layoutIds.put(R.layout.activity_chat, LAYOUT_ACTIVITYCHAT);
    layoutIds.put(R.layout.activity_find_new_friend, LAYOUT_ACTIVITYFINDNEWFRIEND);
    layoutIds.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    layoutIds.put(R.layout.activity_test_set_lang, LAYOUT_ACTIVITYTESTSETLANG);
    layoutIds.put(R.layout.attendance_dialog, LAYOUT_ATTENDANCEDIALOG);
    layoutIds.put(R.layout.base_dialog, LAYOUT_BASEDIALOG);
    layoutIds.put(R.layout.base_string_item, LAYOUT_BASESTRINGITEM);
    layoutIds.put(R.layout.bottom_list_dialog, LAYOUT_BOTTOMLISTDIALOG);
    layoutIds.put(R.layout.chat_nav_body, LAYOUT_CHATNAVBODY);
    layoutIds.put(R.layout.chat_reconnect_dialog, LAYOUT_CHATRECONNECTDIALOG);
    layoutIds.put(R.layout.chat_room_item, LAYOUT_CHATROOMITEM);
    layoutIds.put(R.layout.chat_room_list_dialog, LAYOUT_CHATROOMLISTDIALOG);
    layoutIds.put(R.layout.chat_typing_item, LAYOUT_CHATTYPINGITEM);
    layoutIds.put(R.layout.chat_you_item, LAYOUT_CHATYOUITEM);
    layoutIds.put(R.layout.event_web_view_activity, LAYOUT_EVENTWEBVIEWACTIVITY);
    layoutIds.put(R.layout.find_friend_list_item, LAYOUT_FINDFRIENDLISTITEM);
    layoutIds.put(R.layout.fragment_select_partner, LAYOUT_FRAGMENTSELECTPARTNER);
    layoutIds.put(R.layout.friend_list_dialog, LAYOUT_FRIENDLISTDIALOG);
    layoutIds.put(R.layout.gender_select_dialog, LAYOUT_GENDERSELECTDIALOG);
    layoutIds.put(R.layout.language_list_item, LAYOUT_LANGUAGELISTITEM);
    layoutIds.put(R.layout.new_friend_message_dialog, LAYOUT_NEWFRIENDMESSAGEDIALOG);
    layoutIds.put(R.layout.no_select_main_activity, LAYOUT_NOSELECTMAINACTIVITY);
    layoutIds.put(R.layout.no_select_nav_body, LAYOUT_NOSELECTNAVBODY);
    layoutIds.put(R.layout.notification_dialog, LAYOUT_NOTIFICATIONDIALOG);
    layoutIds.put(R.layout.open_chat_fragment, LAYOUT_OPENCHATFRAGMENT);
    layoutIds.put(R.layout.open_chat_list_dialog, LAYOUT_OPENCHATLISTDIALOG);
    layoutIds.put(R.layout.open_chat_list_item, LAYOUT_OPENCHATLISTITEM);
    layoutIds.put(R.layout.permission_dialog, LAYOUT_PERMISSIONDIALOG);
    layoutIds.put(R.layout.profile_image_list_item, LAYOUT_PROFILEIMAGELISTITEM);
    layoutIds.put(R.layout.random_code_dialog, LAYOUT_RANDOMCODEDIALOG);
    layoutIds.put(R.layout.report_open_chat_dialog, LAYOUT_REPORTOPENCHATDIALOG);
    layoutIds.put(R.layout.select_chat_fragment, LAYOUT_SELECTCHATFRAGMENT);
    layoutIds.put(R.layout.select_main_activity, LAYOUT_SELECTMAINACTIVITY);
    layoutIds.put(R.layout.select_nav_body, LAYOUT_SELECTNAVBODY);
    layoutIds.put(R.layout.setting_fragment, LAYOUT_SETTINGFRAGMENT);
    layoutIds.put(R.layout.splash_activity, LAYOUT_SPLASHACTIVITY);
  }

  /**
   * Returns a binding only when layoutId is one of the listed layouts and the root view's tag is
   * exactly that layout's string; otherwise it throws or returns null. For example,
   * R.layout.activity_chat gives local id 2, case LAYOUT_ACTIVITYCHAT runs, and a tag of
   * "layout/activity_chat_0" yields a new ChatBinding built from bindingComponent and view. A new
   * binding object is created on every successful call; nothing is cached here.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // SparseIntArray finds the key by binary search over its sorted keys, so the lookup cost grows
    // with the log of the 37 entries and involves no boxing.
    int localizedLayoutId = layoutIds.get(layoutId);
    // SparseIntArray.get returns 0 for a key it lacks, and every local id starts at 1, so 0 means
    // the layout id is not one of the 37 listed here. That case skips the tag checks and returns
    // null rather than throwing.
    if(localizedLayoutId > 0) {
      // view is read only inside this branch, so a null view throws NullPointerException here for
      // a listed layout but is never touched for an unlisted one.
      final Object tag = view.getTag();
      // A listed layout whose root carries no tag at all fails with a plain RuntimeException. This
      // is separate from the IllegalArgumentException in each case below, which reports a tag that
      // is present but has the wrong value.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no default branch. Every value stored in layoutIds is one of the 37 case
      // labels, so a positive local id always reaches a case. Each case either returns or throws,
      // so control never leaves the switch to reach the final return.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYADDOPENCHAT: {
          // equals is called on the literal and compares it against the tag object. A tag of
          // another type, such as an Integer, or a String with a different suffix like
          // "layout/activity_add_open_chat_1", is rejected and reaches the throw below.
          if ("layout/activity_add_open_chat_0".equals(tag)) {
            return new OpenChatEditBindingImpl(bindingComponent, view);
          }
          // The message embeds the received tag through string concatenation, so the log shows
          // both the layout that was expected and the value actually found.
          throw new IllegalArgumentException("The tag for activity_add_open_chat is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHAT: {
          if ("layout/activity_chat_0".equals(tag)) {
            return new ChatBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_chat is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFINDNEWFRIEND: {
          if ("layout/activity_find_new_friend_0".equals(tag)) {
            return new FindFriendBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_find_new_friend is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new HomeTabsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTESTSETLANG: {
          if ("layout/activity_test_set_lang_0".equals(tag)) {
            return new RecyclerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_test_set_lang is invalid. Received: " + tag);
        }
        case  LAYOUT_ATTENDANCEDIALOG: {
          if ("layout/attendance_dialog_0".equals(tag)) {
            return new TwoTextBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for attendance_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_BASEDIALOG: {
          if ("layout/base_dialog_0".equals(tag)) {
            return new AlertDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for base_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_BASESTRINGITEM: {
          if ("layout/base_string_item_0".equals(tag)) {
            return new LinearTextBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for base_string_item is invalid. Received: " + tag);
        }
        case  LAYOUT_BOTTOMLISTDIALOG: {
          if ("layout/bottom_list_dialog_0".equals(tag)) {
            return new LinearRecyclerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for bottom_list_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATNAVBODY: {
          if ("layout/chat_nav_body_0".equals(tag)) {
            return new FriendItemBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for chat_nav_body is invalid. Received: " + tag);
        }
        // chat_reconnect_dialog builds a MessageInputBindingImpl, the same class that
        // new_friend_message_dialog builds further down. The two cases differ only in which tag
        // they accept, so a change to that class's constructor affects both layouts.
        case  LAYOUT_CHATRECONNECTDIALOG: {
          if ("layout/chat_reconnect_dialog_0".equals(tag)) {
            return new MessageInputBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for chat_reconnect_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATROOMITEM: {
          if ("layout/chat_room_item_0".equals(tag)) {
            return new ChatRoomItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for chat_room_item is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATROOMLISTDIALOG: {
          if ("layout/chat_room_list_dialog_0".equals(tag)) {
            return new ChatRoomNameBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for chat_room_list_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATTYPINGITEM: {
          if ("layout/chat_typing_item_0".equals(tag)) {
            return new LoadingBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for chat_typing_item is invalid. Received: " + tag);
        }
        case  LAYOUT_CHATYOUITEM: {
          if ("layout/chat_you_item_0".equals(tag)) {
            return new MessageItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for chat_you_item is invalid. Received: " + tag);
        }
        case  LAYOUT_EVENTWEBVIEWACTIVITY: {
          if ("layout/event_web_view_activity_0".equals(tag)) {
            return new WebDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for event_web_view_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_FINDFRIENDLISTITEM: {
          if ("layout/find_friend_list_item_0".equals(tag)) {
            return new UserItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for find_friend_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSELECTPARTNER: {
          if ("layout/fragment_select_partner_0".equals(tag)) {
            return new FilterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_select_partner is invalid. Received: " + tag);
        }
        case  LAYOUT_FRIENDLISTDIALOG: {
          if ("layout/friend_list_dialog_0".equals(tag)) {
            return new FriendMenuBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for friend_list_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_GENDERSELECTDIALOG: {
          if ("layout/gender_select_dialog_0".equals(tag)) {
            return new GenderSelectBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for gender_select_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_LANGUAGELISTITEM: {
          if ("layout/language_list_item_0".equals(tag)) {
            return new FreeTrialBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for language_list_item is invalid. Received: " + tag);
        }
        // Shares its binding class with chat_reconnect_dialog above; only the tag check keeps the
        // two layouts apart.
        case  LAYOUT_NEWFRIENDMESSAGEDIALOG: {
          if ("layout/new_friend_message_dialog_0".equals(tag)) {
            return new MessageInputBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for new_friend_message_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_NOSELECTMAINACTIVITY: {
          if ("layout/no_select_main_activity_0".equals(tag)) {
            return new MainDrawerBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for no_select_main_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_NOSELECTNAVBODY: {
          if ("layout/no_select_nav_body_0".equals(tag)) {
            return new NavDrawerBodyBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for no_select_nav_body is invalid. Received: " + tag);
        }
        case  LAYOUT_NOTIFICATIONDIALOG: {
          if ("layout/notification_dialog_0".equals(tag)) {
            return new NotificationSettingsBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for notification_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_OPENCHATFRAGMENT: {
          if ("layout/open_chat_fragment_0".equals(tag)) {
            return new LocaleChatListBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for open_chat_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_OPENCHATLISTDIALOG: {
          if ("layout/open_chat_list_dialog_0".equals(tag)) {
            return new ActionMenuBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for open_chat_list_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_OPENCHATLISTITEM: {
          if ("layout/open_chat_list_item_0".equals(tag)) {
            return new ChatRowBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for open_chat_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_PERMISSIONDIALOG: {
          if ("layout/permission_dialog_0".equals(tag)) {
            return new PermissionMessageBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for permission_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_PROFILEIMAGELISTITEM: {
          if ("layout/profile_image_list_item_0".equals(tag)) {
            return new SelectableAvatarBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for profile_image_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_RANDOMCODEDIALOG: {
          if ("layout/random_code_dialog_0".equals(tag)) {
            return new CodeInputBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for random_code_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_REPORTOPENCHATDIALOG: {
          if ("layout/report_open_chat_dialog_0".equals(tag)) {
            return new ReportReasonBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for report_open_chat_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_SELECTCHATFRAGMENT: {
          if ("layout/select_chat_fragment_0".equals(tag)) {
            return new ChatScreenBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for select_chat_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SELECTMAINACTIVITY: {
          if ("layout/select_main_activity_0".equals(tag)) {
            return new SelectBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for select_main_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_SELECTNAVBODY: {
          if ("layout/select_nav_body_0".equals(tag)) {
            return new SelectNavBodyBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for select_nav_body is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGFRAGMENT: {
          if ("layout/setting_fragment_0".equals(tag)) {
            return new SettingsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for setting_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SPLASHACTIVITY: {
          if ("layout/splash_activity_0".equals(tag)) {
            return new SplashBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for splash_activity is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutIds had no entry for layoutId, because every case above returns or
    // throws.
    return null;
  }

  /**
   * Takes an array of root views for one layout. Every path here returns null: a null or empty
   * array returns at once, an unlisted layout id returns after the lookup, and a listed one
   * returns after checking only that the first view has a tag. The one effect beyond returning
   * null is the RuntimeException thrown when that first view's tag is null.
   */
  @Override
  public ViewDataBinding getDataBinderForViews(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // This check runs before views[0] is indexed, so an empty array cannot raise
    // ArrayIndexOutOfBoundsException below.
    if(views == null || views.length == 0) {
        return null;
    }
    // Same lookup as in getDataBinder; an unlisted id skips the tag check and falls through to
    // null.
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; later elements of the array are not examined.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a root tag string to its R.layout id, returning 0 for a null or unknown
   * tag. For example, "layout/splash_activity_0" returns R.layout.splash_activity, while
   * "layout/splash_activity_1" or "splash_activity_0" without the prefix returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // The null check runs before LayoutTagHolder is touched, so a null tag neither reaches
    // HashMap.get nor triggers the holder's static initialization.
    if (tag == null) {
      return 0;
    }
    // The first read of LayoutTagHolder.tagLayoutIds initializes the nested class, so the tag
    // table is built on first use rather than when DataBinderMapperImpl itself is initialized.
    // Java class initialization also means that concurrent first callers all see the map fully
    // filled.
    Integer tmpVal = LayoutTagHolder.tagLayoutIds.get(tag);
    // A miss gives null, which is mapped to 0 before unboxing; returning tmpVal directly would
    // throw NullPointerException on auto-unboxing for an unknown tag.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns a new one-element list on each call, holding a new instance of the library's
   * baseAdapters mapper for the caller to consult alongside this one.
   */
  @Override
  public List<DataBinderMapper> getBindingMappers() {
    // Capacity 1 matches the single add below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * The holder keeps the tag table apart from layoutIds, and the table is initialized only when
   * tagLayoutIds is first read, not when the outer class loads. Keys are full root tag strings and
   * values are R.layout ids. Those are the same ids that key layoutIds, so a tag resolved here can
   * be passed straight to getDataBinder as its layoutId.
   */
  private static class LayoutTagHolder {
    /**
     * Initial capacity 37 is rounded up by HashMap to 64, and with the default 0.75 load factor
     * the resize threshold is 48, so all 37 puts fit without a rehash. Past 48 entries the map
     * still works but resizes once during class initialization.
     */
    static final HashMap<String, Integer> tagLayoutIds = new HashMap<String, Integer>(37);
    static {
      // Each key must match, character for character, the string that the matching switch case in
      // getDataBinder compares against. If the two drift apart, getLayoutId may resolve a tag to a
      // layout whose case then rejects that same tag. A repeated key keeps only the later value,
      // since HashMap.put replaces it.
      tagLayoutIds.put("layout/activity_add_open_chat_0", R.layout.activity_add_open_chat);
      tagLayoutIds.put("layout/activity_chat_0", R.layout.activity_chat);
      tagLayoutIds.put("layout/activity_find_new_friend_0", R.layout.activity_find_new_friend);
      tagLayoutIds.put("layout/activity_main_0", R.layout.activity_main);
      tagLayoutIds.put("layout/activity_test_set_lang_0", R.layout.activity_test_set_lang);
      tagLayoutIds.put("layout/attendance_dialog_0", R.layout.attendance_dialog);
      tagLayoutIds.put("layout/base_dialog_0", R.layout.base_dialog);
      tagLayoutIds.put("layout/base_string_item_0", R.layout.base_string_item);
      tagLayoutIds.put("layout/bottom_list_dialog_0", R.layout.bottom_list_dialog);
      tagLayoutIds.put("layout/chat_nav_body_0", R.layout.chat_nav_body);
      tagLayoutIds.put("layout/chat_reconnect_dialog_0", R.layout.chat_reconnect_dialog);
      tagLayoutIds.put("layout/chat_room_item_0", R.layout.chat_room_item);
      tagLayoutIds.put("layout/chat_room_list_dialog_0", R.layout.chat_room_list_dialog);
      tagLayoutIds.put("layout/chat_typing_item_0", R.layout.chat_typing_item);
      tagLayoutIds.put("layout/chat_you_item_0", R.layout.chat_you_item);
      tagLayoutIds.put("layout/event_web_view_activity_0", R.layout.event_web_view_activity);
      tagLayoutIds.put("layout/find_friend_list_item_0", R.layout.find_friend_list_item);
      tagLayoutIds.put("layout/fragment_select_partner_0", R.layout.fragment_select_partner);
      tagLayoutIds.put("layout/friend_list_dialog_0", R.layout.friend_list_dialog);
      tagLayoutIds.put("layout/gender_select_dialog_0", R.layout.gender_select_dialog);
      tagLayoutIds.put("layout/language_list_item_0", R.layout.language_list_item);
      tagLayoutIds.put("layout/new_friend_message_dialog_0", R.layout.new_friend_message_dialog);
      tagLayoutIds.put("layout/no_select_main_activity_0", R.layout.no_select_main_activity);
      tagLayoutIds.put("layout/no_select_nav_body_0", R.layout.no_select_nav_body);
      tagLayoutIds.put("layout/notification_dialog_0", R.layout.notification_dialog);
      tagLayoutIds.put("layout/open_chat_fragment_0", R.layout.open_chat_fragment);
      tagLayoutIds.put("layout/open_chat_list_dialog_0", R.layout.open_chat_list_dialog);
      tagLayoutIds.put("layout/open_chat_list_item_0", R.layout.open_chat_list_item);
      tagLayoutIds.put("layout/permission_dialog_0", R.layout.permission_dialog);
      tagLayoutIds.put("layout/profile_image_list_item_0", R.layout.profile_image_list_item);
      tagLayoutIds.put("layout/random_code_dialog_0", R.layout.random_code_dialog);
      tagLayoutIds.put("layout/report_open_chat_dialog_0", R.layout.report_open_chat_dialog);
      tagLayoutIds.put("layout/select_chat_fragment_0", R.layout.select_chat_fragment);
      tagLayoutIds.put("layout/select_main_activity_0", R.layout.select_main_activity);
      tagLayoutIds.put("layout/select_nav_body_0", R.layout.select_nav_body);
      tagLayoutIds.put("layout/setting_fragment_0", R.layout.setting_fragment);
      tagLayoutIds.put("layout/splash_activity_0", R.layout.splash_activity);
    }
  }
}
