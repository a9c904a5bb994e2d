/*
 * Connects data-binding layouts to their generated binding classes for seven layouts.
 * getDataBinder first turns a resource layout id into a small internal index through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then checks that the root view's tag equals the expected
 * "layout/<name>_0" string before building the matching binding. getLayoutId runs the other way,
 * from tag string to resource id, through InnerLayoutIdLookup, while convertBrIdToString names
 * binding variable ids through InnerBrLookup.
 */
package net.telnorel.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppDataBinderMapper extends DataBinderMapper {
  /**
   * Internal indexes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 must
   * mean the layout is not one of these seven.
   */
  private static final int LAYOUT_ACTIVITYARTICLECONTENT = 1;

  private static final int LAYOUT_FRAGMENTMATCHHISTORY = 2;

  private static final int LAYOUT_FRAGMENTMATCHSTAT = 3;

  private static final int LAYOUT_FRAGMENTMATCHSTATCOMPARE = 4;

  private static final int LAYOUT_VIEWARTICLEHEADER = 5;

  private static final int LAYOUT_VIEWARTICLELIKES = 6;

  private static final int LAYOUT_VIEWQUARTERSCORE = 7;

  /**
   * Filled once in the static block below; keys are R.layout ids and values are the indexes above.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_article_content, LAYOUT_ACTIVITYARTICLECONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_match_history, LAYOUT_FRAGMENTMATCHHISTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_match_stat, LAYOUT_FRAGMENTMATCHSTAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_match_stat_compare, LAYOUT_FRAGMENTMATCHSTATCOMPARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_article_header, LAYOUT_VIEWARTICLEHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_article_likes, LAYOUT_VIEWARTICLELIKES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_quarter_score, LAYOUT_VIEWQUARTERSCORE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout id missing from the table reads back as 0 and falls through to return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag is required because each case compares it against the expected layout string; a
      // view without one throws rather than returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYARTICLECONTENT: {
          // Example: an activity_article_content root tagged "layout/activity_article_content_0"
          // matches here and builds ActivityArticleContentBindingImpl; any other tag throws
          // IllegalArgumentException naming the received value.
          if ("layout/activity_article_content_0".equals(tag)) {
            return new net.telnorel.ns.binding.ActivityArticleContentBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_article_content is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMATCHHISTORY: {
          if ("layout/fragment_match_history_0".equals(tag)) {
            return new net.telnorel.ns.binding.FragmentMatchHistoryBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_match_history is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMATCHSTAT: {
          if ("layout/fragment_match_stat_0".equals(tag)) {
            // This is the one case that builds a class whose name does not end in Impl,
            // MatchStatSummaryBinding.
            return new net.telnorel.ns.binding.MatchStatSummaryBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_match_stat is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMATCHSTATCOMPARE: {
          if ("layout/fragment_match_stat_compare_0".equals(tag)) {
            return new net.telnorel.ns.binding.MatchCompareBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for fragment_match_stat_compare is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWARTICLEHEADER: {
          if ("layout/view_article_header_0".equals(tag)) {
            return new net.telnorel.ns.binding.ArticleInfoBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_article_header is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWARTICLELIKES: {
          if ("layout/view_article_likes_0".equals(tag)) {
            return new net.telnorel.ns.binding.ArticleLikeBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_article_likes is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWQUARTERSCORE: {
          if ("layout/view_quarter_score_0".equals(tag)) {
            return new net.telnorel.ns.binding.MatchStatDetailBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for view_quarter_score is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. With no cases here, a known layout either throws on
      // a missing tag or falls through to null, just like an unknown one.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Example: "layout/view_article_likes_0" gives R.layout.view_article_likes; a null tag, or any
    // string not in the map, gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id not in the table, so callers may receive null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The library's base adapters mapper is returned so that its bindings are consulted along with
    // these seven.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(5);

    static {
      // Id 3 is "article", the variable that ActivityArticleContentBindingImpl.setVariable
      // accepts; id 2 is the one that FragmentMatchHistoryBindingImpl accepts.
      sKeys.put(0, "_all");
      sKeys.put(1, "data");
      sKeys.put(2, "history");
      sKeys.put(3, "article");
      sKeys.put(4, "matchCompare");
      sKeys.put(5, "matchStat");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(7);

    static {
      // Keys are the same tag strings getDataBinder compares against, so the two lookups stay
      // consistent only if both are edited together.
      sKeys.put("layout/activity_article_content_0", R.layout.activity_article_content);
      sKeys.put("layout/fragment_match_history_0", R.layout.fragment_match_history);
      sKeys.put("layout/fragment_match_stat_0", R.layout.fragment_match_stat);
      sKeys.put("layout/fragment_match_stat_compare_0", R.layout.fragment_match_stat_compare);
      sKeys.put("layout/view_article_header_0", R.layout.view_article_header);
      sKeys.put("layout/view_article_likes_0", R.layout.view_article_likes);
      sKeys.put("layout/view_quarter_score_0", R.layout.view_quarter_score);
    }
  }
}
