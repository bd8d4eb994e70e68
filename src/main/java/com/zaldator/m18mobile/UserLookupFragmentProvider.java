/*
 * Lets a user be picked as approver for an AssignApproverAction. createFragment links a search
 * fragment and presenter to this provider; the search pages come from loadPage, which queries
 * users in pages of 20 minus the action's last user, and a chosen user is stored on the action and
 * announced through EventBus.
 */
package com.zaldator.m18mobile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.parser.Feature;
import com.zaldator.m18base.fragment.SearchFragment;
import com.zaldator.m18base.model.searchbean.base.SearchBean;
import com.zaldator.m18workflow.model.AssignApproverAction;
import com.zaldator.m18workflow.model.User;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import org.greenrobot.eventbus.EventBus;

public class UserLookupFragmentProvider extends BaseLookup<User> {

    public AssignApproverAction approverAction;

    public UserLookupFragmentProvider(String title, AssignApproverAction approverAction) {
        super(title);
        this.approverAction = approverAction;
    }

    private List parseUsers(JSONObject response) throws Exception {
        // OrderedField keeps the response's key order; values supplies the rows and
        // formatFieldDesc their field descriptions, which SearchBean.parseArray turns into User
        // objects.
        Map<String, Object> map = JSON.parseObject(response.toJSONString(), LinkedHashMap.class, Feature.OrderedField);
        JSONArray dataList = (JSONArray) map.get("values");
        Map<String, String> descData =
                JSON.parseObject(JSON.toJSONString(map.get("formatFieldDesc")), new TypeReference<LinkedHashMap<String, String>>() {
                });

        return SearchBean.parseArray(dataList, descData, User.class);
    }

    @Override
    public SearchFragment<User> createFragment() {
        SearchFragment<User> f = new LookupSearchFragment();
        f.setPresenter(new SearchPresenter<>(f, this));
        return f;
    }

    @Override
    public Observable<List<User>> loadPage(String query, int page) {
        // Page 3 asks for rows 41 to 60; the query text is URL-encoded and the user with the
        // action's last user id is excluded.
        String url = "quickSearchStr=" + UrlUtils.encode(query) +
                "&startRow=" + ((page - 1) * 20 + 1) + "&endRow=" + page * 20
                + "&resultFields=id;code;desc&sorts=code" +
                "&conds=id=unequal=" + approverAction.getLastUserId() + "&lookupField=true";
        return SearchApi.search("user", url).map(this::parseUsers);
    }

    @Override
    public void onItemSelected(User user) {
        // The approver is set before the event is posted, so listeners receive the chosen user;
        // the request code is the asking screen's, set when it opened this lookup.
        approverAction.setApprover(user);
        EventBus.getDefault().post(new AssignApproverEvent(requestCode, approverAction));
    }

    @Override
    public boolean isFullPage(int size) {
        // Matches the 20 rows loadPage asks for per page; change both together.
        return size == 20;
    }

}
