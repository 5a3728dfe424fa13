/*
 * Maps Android layout resource ids and view tags to the binding classes that wrap inflated views,
 * for the data binding library. A layout resource id is first turned into a small internal number
 * through a sparse lookup. The root view's tag string then picks the concrete binding class, so
 * one layout, fragment_schuelerkarriere, can yield different classes for its default and w700dp
 * variants. getLayoutId goes the other way, from a tag string to a layout resource id.
 * collectDependencies returns one further mapper from the base adapters library.
 */
package com.soltevio.vertretungsplan_2;

import com.soltevio.vertretungsplan_2.databinding.ActivityBuyPremiumBindingImpl;
import com.soltevio.vertretungsplan_2.databinding.ActivityConnectServiceBindingImpl;
import com.soltevio.vertretungsplan_2.databinding.ActivityMessageHistoryBindingImpl;
import com.soltevio.vertretungsplan_2.databinding.ChipBindingImpl;
import com.soltevio.vertretungsplan_2.databinding.EditSubscriptionBindingImpl;
import com.soltevio.vertretungsplan_2.databinding.FragmentSchuelerkarriereBindingImpl;
import com.soltevio.vertretungsplan_2.databinding.FragmentSchuelerkarriereBindingW700dpImpl;
import com.soltevio.vertretungsplan_2.databinding.ListitemMessageBindingImpl;
import com.soltevio.vertretungsplan_2.databinding.ListitemSchuelerkarriereAdBindingImpl;
import com.soltevio.vertretungsplan_2.databinding.SubstitutionDetailContentBindingImpl;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal layout numbers start at 1 because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder treats 0 as a layout this mapper does not handle.
   */
  private static final int LAYOUT_ACTIVITYBUYPREMIUM = 1;

  private static final int LAYOUT_ACTIVITYCONNECTSERVICE = 2;

  private static final int LAYOUT_ACTIVITYEDITSUBSCRIPTION = 3;

  private static final int LAYOUT_ACTIVITYMESSAGEHISTORY = 4;

  private static final int LAYOUT_CHIP = 5;

  private static final int LAYOUT_FRAGMENTSCHUELERKARRIERE = 6;

  private static final int LAYOUT_LISTITEMMESSAGE = 7;

  private static final int LAYOUT_LISTITEMSCHUELERKARRIEREAD = 8;

  private static final int LAYOUT_SUBSTITUTIONDETAILCONTENT = 9;

  /**
   * Holds the nine R.layout ids filled in by the static block below, each mapped to its internal
   * number.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(9);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_buy_premium, LAYOUT_ACTIVITYBUYPREMIUM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_connect_service, LAYOUT_ACTIVITYCONNECTSERVICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_edit_subscription, LAYOUT_ACTIVITYEDITSUBSCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_message_history, LAYOUT_ACTIVITYMESSAGEHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.chip, LAYOUT_CHIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_schuelerkarriere, LAYOUT_FRAGMENTSCHUELERKARRIERE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_message, LAYOUT_LISTITEMMESSAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.listitem_schuelerkarriere_ad, LAYOUT_LISTITEMSCHUELERKARRIEREAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.substitution_detail_content, LAYOUT_SUBSTITUTIONDETAILCONTENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: a layout id not put in the static block yields 0, skips the switch, and the method
    // returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is required because it, not the layout id, decides which binding class is built; a
      // known layout with an untagged root fails here.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact tag strings listed for its layout; a matching layout
      // whose view carries any other tag throws IllegalArgumentException instead of returning
      // null.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBUYPREMIUM: {
          if ("layout/activity_buy_premium_0".equals(tag)) {
            return new ActivityBuyPremiumBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_buy_premium is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCONNECTSERVICE: {
          if ("layout/activity_connect_service_0".equals(tag)) {
            return new ActivityConnectServiceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_connect_service is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYEDITSUBSCRIPTION: {
          // This layout is matched only under its layout-v24 tag, and yields
          // EditSubscriptionBindingImpl, whose name differs from the layout's.
          if ("layout-v24/activity_edit_subscription_0".equals(tag)) {
            return new EditSubscriptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_edit_subscription is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMESSAGEHISTORY: {
          if ("layout/activity_message_history_0".equals(tag)) {
            return new ActivityMessageHistoryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_message_history is invalid. Received: " + tag);
        }
        case  LAYOUT_CHIP: {
          if ("layout/chip_0".equals(tag)) {
            return new ChipBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for chip is invalid. Received: " + tag);
        }
        // Two tags lead to the same layout id, so the tag alone chooses between the default and
        // the w700dp binding class.
        case  LAYOUT_FRAGMENTSCHUELERKARRIERE: {
          if ("layout/fragment_schuelerkarriere_0".equals(tag)) {
            return new FragmentSchuelerkarriereBindingImpl(component, view);
          }
          if ("layout-w700dp/fragment_schuelerkarriere_0".equals(tag)) {
            return new FragmentSchuelerkarriereBindingW700dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_schuelerkarriere is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMMESSAGE: {
          if ("layout/listitem_message_0".equals(tag)) {
            return new ListitemMessageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_message is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMSCHUELERKARRIEREAD: {
          if ("layout/listitem_schuelerkarriere_ad_0".equals(tag)) {
            return new ListitemSchuelerkarriereAdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for listitem_schuelerkarriere_ad is invalid. Received: " + tag);
        }
        case  LAYOUT_SUBSTITUTIONDETAILCONTENT: {
          if ("layout/substitution_detail_content_0".equals(tag)) {
            return new SubstitutionDetailContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for substitution_detail_content is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, so views[0] below is always present.
    if(views == null || views.length == 0) {
      return null;
    }
    // For a known layout only the first view's tag is checked; if it is missing this throws, and
    // otherwise control still reaches return null, since no case here builds a binding from
    // several root views.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag is answered with 0 rather than passed to the map lookup.
    if (tag == null) {
      return 0;
    }
    // Example: "layout-w700dp/fragment_schuelerkarriere_0" returns
    // R.layout.fragment_schuelerkarriere; a tag not in sKeys gives null, reported as 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for every id.
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Layouts unknown to this mapper can be looked up in the mapper added here.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Its static block runs when sKeys is first read, which in this class happens inside
   * getLayoutId.
   */
  private abstract static class InnerLayoutIdLookup {
    /**
     * Holds ten entries for nine layouts, because fragment_schuelerkarriere is listed under two
     * tags that map to the same resource id.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

    static {
      sKeys.put("layout/activity_buy_premium_0", R.layout.activity_buy_premium);
      sKeys.put("layout/activity_connect_service_0", R.layout.activity_connect_service);
      sKeys.put("layout-v24/activity_edit_subscription_0", R.layout.activity_edit_subscription);
      sKeys.put("layout/activity_message_history_0", R.layout.activity_message_history);
      sKeys.put("layout/chip_0", R.layout.chip);
      sKeys.put("layout/fragment_schuelerkarriere_0", R.layout.fragment_schuelerkarriere);
      sKeys.put("layout-w700dp/fragment_schuelerkarriere_0", R.layout.fragment_schuelerkarriere);
      sKeys.put("layout/listitem_message_0", R.layout.listitem_message);
      sKeys.put("layout/listitem_schuelerkarriere_ad_0", R.layout.listitem_schuelerkarriere_ad);
      sKeys.put("layout/substitution_detail_content_0", R.layout.substitution_detail_content);
    }
  }
}
