/*
 * Turns a layout resource id plus an inflated root view into the matching binding object, and
 * turns a layout tag string back into its layout id. getDataBinder looks the id up in
 * layoutIdToCode, switches on the code, and checks the view's tag against that layout's tag
 * literal before building the binding. getLayoutId goes the other way through LayoutTagMap. Both
 * tables are static, filled once in static initializers and only read afterwards, so every
 * instance of this mapper shares them.
 */
package com.solravan.talkchat;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.solravan.talkchat.databinding.ActivityBlockFriendListBindingImpl;
import com.solravan.talkchat.databinding.ActivityModifyNameBindingImpl;
import com.solravan.talkchat.databinding.ActivityPointBindingImpl;
import com.solravan.talkchat.databinding.ActivitySignOutBindingImpl;
import com.solravan.talkchat.databinding.ChatRoomFragmentBindingImpl;
import com.solravan.talkchat.databinding.EmulatorActivityBindingImpl;
import com.solravan.talkchat.databinding.FriendListFragmentBindingImpl;
import com.solravan.talkchat.databinding.LanguagePointActivityBindingImpl;
import com.solravan.talkchat.databinding.LoadingActivityBindingImpl;
import com.solravan.talkchat.databinding.LoadingFragmentBindingImpl;
import com.solravan.talkchat.databinding.NoNetworkActivityBindingImpl;
import com.solravan.talkchat.databinding.PhotoActivityBindingImpl;
import com.solravan.talkchat.databinding.PlayVoiceDialogFragmentBindingImpl;
import com.solravan.talkchat.databinding.RecordDialogFragmentBindingImpl;
import com.solravan.talkchat.databinding.ReportDialogBindingImpl;
import com.solravan.talkchat.databinding.UpgradeRequiredActivityBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Resolves this module's 16 layouts to their binding classes, both by layout id and by tag.
 * Layouts not listed here get null or 0 back; the layouts this module shares with
 * com.solravan.common are listed only in that module's mapper, a dependency of this one.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  // Maps layout resource ids to the internal codes used by getDataBinder.
  private static final SparseIntArray layoutIdToCode = new SparseIntArray(16);

  static {
    // Each code here must equal a case label in getDataBinder. For example, activity_point maps to
    // 4, and case 4 builds ActivityPointBindingImpl. Adding a layout takes three matching edits: a
    // code here, a case with its tag literal, and an entry in LayoutTagMap. The gaps are the codes
    // of the layouts now mapped by com.solravan.common only; the codes need not be consecutive.
    layoutIdToCode.put(R.layout.activity_block_friend_list, 2);
    layoutIdToCode.put(R.layout.activity_modify_name, 3);
    layoutIdToCode.put(R.layout.activity_point, 4);
    layoutIdToCode.put(R.layout.activity_sign_out, 5);
    layoutIdToCode.put(R.layout.chat_room_fragment, 9);
    layoutIdToCode.put(R.layout.emulator_activity, 13);
    layoutIdToCode.put(R.layout.friend_list_fragment, 16);
    layoutIdToCode.put(R.layout.language_point_activity, 20);
    layoutIdToCode.put(R.layout.loading_activity, 21);
    layoutIdToCode.put(R.layout.loading_fragment, 22);
    layoutIdToCode.put(R.layout.no_network_activity, 24);
    layoutIdToCode.put(R.layout.photo_activity, 27);
    layoutIdToCode.put(R.layout.play_voice_dialog_fragment, 28);
    layoutIdToCode.put(R.layout.record_dialog_fragment, 31);
    layoutIdToCode.put(R.layout.report_dialog, 32);
    // SparseIntArray keeps its keys sorted by layout id and finds them by binary search, so the
    // order of these puts does not matter, and neither does the order of the codes.
    layoutIdToCode.put(R.layout.upgrade_required_activity, 37);
  }

  /**
   * Each call that succeeds builds a new binding for one root view. The layout id selects the
   * case, and the case checks the view's tag against its own literal before it runs the binding
   * constructor.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, so the codes are never 0 and 0 means the
    // layout id is not one of this mapper's layouts. Every code put into layoutIdToCode must stay
    // positive.
    int localizedLayoutId = layoutIdToCode.get(layoutId);
    // An id with no entry gives 0, so it skips the switch and reaches the final return null
    // without ever reading the view's tag.
    if(localizedLayoutId > 0) {
      // The tag is read only for this mapper's layouts. A null tag throws RuntimeException before
      // any comparison, which keeps it apart from a wrong tag, which throws
      // IllegalArgumentException.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  2: {
          // The literal is the receiver of equals, so a tag that is not a String never matches. An
          // Integer tag, for instance, goes to the throw below and never causes a
          // NullPointerException or ClassCastException.
          if ("layout/activity_block_friend_list_0".equals(tag)) {
            return new ActivityBlockFriendListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_block_friend_list is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_modify_name_0".equals(tag)) {
            return new ActivityModifyNameBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_modify_name is invalid. Received: " + tag);
        }
        case  4: {
          // Example: layout id R.layout.activity_point gives code 4, so a view tagged
          // "layout/activity_point_0" yields ActivityPointBindingImpl. The same id with a view
          // tagged "layout/activity_sign_out_0" throws, and the message names activity_point.
          if ("layout/activity_point_0".equals(tag)) {
            return new ActivityPointBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_point is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/activity_sign_out_0".equals(tag)) {
            return new ActivitySignOutBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_sign_out is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/chat_room_fragment_0".equals(tag)) {
            return new ChatRoomFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for chat_room_fragment is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/emulator_activity_0".equals(tag)) {
            return new EmulatorActivityBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for emulator_activity is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/friend_list_fragment_0".equals(tag)) {
            return new FriendListFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for friend_list_fragment is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/language_point_activity_0".equals(tag)) {
            return new LanguagePointActivityBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for language_point_activity is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/loading_activity_0".equals(tag)) {
            return new LoadingActivityBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for loading_activity is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/loading_fragment_0".equals(tag)) {
            return new LoadingFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for loading_fragment is invalid. Received: " + tag);
        }
        case  24: {
          if ("layout/no_network_activity_0".equals(tag)) {
            return new NoNetworkActivityBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for no_network_activity is invalid. Received: " + tag);
        }
        case  27: {
          if ("layout/photo_activity_0".equals(tag)) {
            return new PhotoActivityBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for photo_activity is invalid. Received: " + tag);
        }
        case  28: {
          if ("layout/play_voice_dialog_fragment_0".equals(tag)) {
            return new PlayVoiceDialogFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for play_voice_dialog_fragment is invalid. Received: " + tag);
        }
        case  31: {
          if ("layout/record_dialog_fragment_0".equals(tag)) {
            return new RecordDialogFragmentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for record_dialog_fragment is invalid. Received: " + tag);
        }
        case  32: {
          if ("layout/report_dialog_0".equals(tag)) {
            return new ReportDialogBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for report_dialog is invalid. Received: " + tag);
        }
        case  37: {
          if ("layout/upgrade_required_activity_0".equals(tag)) {
            return new UpgradeRequiredActivityBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for upgrade_required_activity is invalid. Received: " + tag);
        }
      }
    }
    // Only ids missing from layoutIdToCode reach this line. Each of the 16 codes has a case that
    // either returns or throws.
    return null;
  }

  /**
   * This overload is for a binding whose layout is spread over several root views. No code has a
   * case in its switch, so it returns null for every layout id. Before that, it throws if the id
   * is known and the first view has no tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before the table lookup, whatever the layout id.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdToCode.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. The other views in the array are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverse lookup from a tag to a layout id. The match is exact, so the "layout/" prefix and the
   * "_0" suffix must both be present. A null tag and an unknown tag both give 0, so callers should
   * treat 0 as not found.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The null tag was already handled above, so the lookup here only has to deal with strings
    // that are absent from the map.
    Integer tmpVal = LayoutTagMap.tagToLayoutId.get(tag);
    // The map holds Integer, so the null check has to come before unboxing. Without it, an unknown
    // tag would throw NullPointerException instead of returning 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Every call builds a new list holding new mapper instances. The base adapters mapper is added
   * before the com.solravan.common one.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 2 matches the two mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.solravan.common.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a static nested class, LayoutTagMap is initialized by the JVM the first time tagToLayoutId
   * is read. The map is therefore filled during the first getLayoutId call with a non-null tag,
   * not when the outer class loads.
   */
  private static class LayoutTagMap {
    /**
     * Keys must match the tag literals checked in getDataBinder, and values must match the ids in
     * layoutIdToCode. The capacity of 16 matches the 16 entries, as in layoutIdToCode.
     */
    static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(16);
    static {
      // Each entry pairs a tag with the layout whose getDataBinder case checks that same literal.
      // For example, "layout/report_dialog_0" maps to R.layout.report_dialog, which layoutIdToCode
      // maps to 32, and case 32 checks for "layout/report_dialog_0" again.
      tagToLayoutId.put("layout/activity_block_friend_list_0", R.layout.activity_block_friend_list);
      tagToLayoutId.put("layout/activity_modify_name_0", R.layout.activity_modify_name);
      tagToLayoutId.put("layout/activity_point_0", R.layout.activity_point);
      tagToLayoutId.put("layout/activity_sign_out_0", R.layout.activity_sign_out);
      tagToLayoutId.put("layout/chat_room_fragment_0", R.layout.chat_room_fragment);
      tagToLayoutId.put("layout/emulator_activity_0", R.layout.emulator_activity);
      tagToLayoutId.put("layout/friend_list_fragment_0", R.layout.friend_list_fragment);
      tagToLayoutId.put("layout/language_point_activity_0", R.layout.language_point_activity);
      tagToLayoutId.put("layout/loading_activity_0", R.layout.loading_activity);
      tagToLayoutId.put("layout/loading_fragment_0", R.layout.loading_fragment);
      tagToLayoutId.put("layout/no_network_activity_0", R.layout.no_network_activity);
      tagToLayoutId.put("layout/photo_activity_0", R.layout.photo_activity);
      tagToLayoutId.put("layout/play_voice_dialog_fragment_0", R.layout.play_voice_dialog_fragment);
      tagToLayoutId.put("layout/record_dialog_fragment_0", R.layout.record_dialog_fragment);
      tagToLayoutId.put("layout/report_dialog_0", R.layout.report_dialog);
      tagToLayoutId.put("layout/upgrade_required_activity_0", R.layout.upgrade_required_activity);
    }
  }
}
