/*
 * Is a BaseLookup for business entities: its list screen pages through the server's "be" search 20
 * rows at a time and, when a row is picked, posts an EntityEvent built from it. loadPage and
 * onItemSelected are the hooks that lead to query and postResult.
 */
package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSONObject;
import com.zaldator.m18base.model.searchbean.base.SearchBean;
import com.zaldator.m18erptrdg.bean.BeSearchBean;
import com.zaldator.m18erptrdg.bean.BusinessEntity;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import io.reactivex.Observable;

/** The lookup of the business entities that the user may capture WMS data for. */
public class EntityPicker extends BaseLookup<BeSearchBean> {
  public final EntityModule module;
  public final M18FragmentBase filter;

  public EntityPicker(String title, EntityModule module, M18FragmentBase filter) {
    super(title);
    this.module = module;
    this.filter = filter;
  }

  /** A page (1-based, 20 rows) of the entities whose code or description holds the keyword. */
  public Observable<List<BeSearchBean>> query(String keyword, int page) {
    // Page 2 asks for rows 21 to 40; a page of 0 or less sends no range, and a null keyword is
    // sent as empty text.
    String query = "quickSearchStr=" + ResponseBodies.encode(keyword == null ? "" : keyword)
        + (page > 0 ? "&startRow=" + ((page - 1) * 20 + 1) + "&endRow=" + page * 20 : "");
    return HttpRequest.request("be", query).map(EntityPicker::parse);
  }

  private static List<BeSearchBean> parse(JSONObject response) {
    return SearchBean.parseArray(response.getJSONArray("values"), BeSearchBean.class);
  }

  /** Hands the picked entity to the screen that asked. */
  public void postResult(BeSearchBean bean) {
    BusinessEntity entity = new BusinessEntity();
    entity.setId(bean.getId());
    entity.setCode(bean.getCode());
    entity.setDesc(bean.getDesc());
    entity.setPhotoCode(bean.getPhotoCode());
    // Only the id, code, description and photo code are copied onto the new entity.
    EventBus.getDefault().post(new EntityEvent(requestCode, entity));
  }

  /** The list screen of this lookup (the order screens open it; the capture screen lists the entities in a chooser). */
  @Override
  public M18FragmentBase createFragment() {
    BeSearchFragment fragment = new BeSearchFragment();
    // The presenter gets both the fragment and this lookup, which ties the screen's searches and
    // picks back to this class.
    fragment.setPresenter(new SearchPresenter<>(fragment, this));
    return fragment;
  }

  public Observable<List<BeSearchBean>> loadPage(String keyword, int page) {
    return query(keyword, page);
  }

  public boolean isFullPage(int size) {
    // Exactly 20 rows means another page may follow; fewer means the list has ended.
    return size == 20;
  }

  public void onItemSelected(BeSearchBean bean) {
    postResult(bean);
  }
}
