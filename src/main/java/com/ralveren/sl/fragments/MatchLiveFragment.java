/*
 * Shows one match in a MatchHeaderView, either for a club or in live mode. The mode is chosen by
 * whether a club was passed. fetchData requests the match details, and the matching
 * FetchMatchDetailsEvent replaces the model and supplies a stream url. Push updates for the same
 * match id and order updates for the same club and match refresh the view. All of these arrive
 * through the event bus, subscribed from view creation until onDestroy.
 */
package com.ralveren.sl.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralveren.sl.R;
import com.ralveren.sl.connect.Sport;
import com.ralveren.sl.events.FetchMatchDetailsEvent;
import com.ralveren.sl.events.MatchOrderUpdateEvent;
import com.ralveren.sl.events.MatchSelectedEvent;
import com.ralveren.sl.events.PushMatchInfoEvent;
import com.ralveren.sl.http.request.MatchRequest;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.models.bean.MatchModel;
import com.ralveren.sl.views.MatchHeaderView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MatchLiveFragment extends BaseFragment{
    private static final String TAG = MatchLiveFragment.class.getSimpleName();

    private MatchModel matchModel;
    private ClubModel club;

    private View view;

    private MatchHeaderView matchView;//比赛小视图

    public static MatchLiveFragment newInstanceForClub(MatchModel matchModel, ClubModel club) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("matchModel", matchModel);
        bundle.putParcelable("club", club);
        MatchLiveFragment fragment = new MatchLiveFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Leaves club null, which puts the header into match mode and makes order updates ignored.
     */
    public static MatchLiveFragment newInstanceForLive(MatchModel matchModel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("matchModel", matchModel);
        MatchLiveFragment fragment = new MatchLiveFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            matchModel = bundle.getParcelable("matchModel");
            club = bundle.getParcelable("club");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once, and its header mode is fixed at that time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_club_match, null);

            matchView = view.findViewById(R.id.matchView);

            if(club != null){
                matchView.setClubView(club);
            }else{
                matchView.setMatchView();
            }

            // The stream url starts empty and is filled only by a details response.
            matchView.setData(matchModel,"");

            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(matchView != null){
            matchView.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchMatchDetailsEvent(FetchMatchDetailsEvent event){
        // Only a successful response for the current match id replaces the model and passes on the
        // stream url.
        if(event != null && event.ret == 0 && event.data!= null && matchModel != null && event.data.data.id == matchModel.id){
            matchModel = event.data.data;
            matchView.setData(matchModel,event.data.stream_url);
        }
        // Progress is hidden for every details event, even one for another match.
        hideProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchSelectedEvent(MatchSelectedEvent event) {
        if (matchModel != null && event.matchModel != null && matchModel.id == event.matchModel.id) {
            // Selecting this same match again clears isFetchData; selecting other matches leaves
            // it unchanged.
            isFetchData = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushMatchInfoEvent(PushMatchInfoEvent event) {
        if (event != null && event.matchInfoList != null && event.matchInfoList.size() > 0) {
            for (Sport.MatchInfo matchInfo : event.matchInfoList) {
                // Only the first entry with this match id is applied; the loop stops there.
                if (matchModel != null && matchInfo != null && matchInfo.getMatchId() == matchModel.id) {
                    matchView.updateForPushMatchInfo(matchInfo);
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchOrderUpdateEvent(MatchOrderUpdateEvent event){
        // Order updates apply only in club mode, and only when both the club id and the match id
        // match.
        if(matchView != null && club != null && club.club_id == event.clubId && matchModel != null && matchModel.id == event.matchId){
            matchView.updateMatchOrderInfo(event.orderNum, event.coinNum);
        }
    }

    @Override
    public void fetchData(int page) {
        if (matchModel == null) {
            return;
        }else{
            // Live mode sends club id 0.
            int club_id = 0;
            if(club != null){
                club_id = club.club_id;
            }
            // Progress shown here is hidden in onFetchMatchDetailsEvent.
            showProgress();
            MatchRequest.fetchMatchInfo(matchModel.id,club_id);
        }
    }
}
