/*
 * Shows matches in a sticky-header list grouped by local calendar day and, when type equals
 * LiveFragment.LAUNCH_TYPE_ADD_MATCH, lets the user select up to MAX_ADD_MATCH_COUNT matches.
 * Selection lives in checkedList keyed by match id: the constructor marks the club's matches as
 * selected, updateList registers unseen ids as unselected, and row taps toggle entries and post an
 * AddMatchSelectedEvent with the new count. updateForPush patches status, realtime and scores of
 * listed matches in place. Each bound row runs a one-minute timer on the shared timerHandler that
 * refreshes its played-time text, and the owner ends all of them with stopTimers.
 */
package com.ralveren.sl.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.activitys.MatchActivity;
import com.ralveren.sl.connect.Sport;
import com.ralveren.sl.events.AddMatchSelectedEvent;
import com.ralveren.sl.fragments.LiveFragment;
import com.ralveren.sl.manager.RefreshDataManager;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.models.bean.MatchModel;
import com.ralveren.sl.models.bean.MatchTeamModel;
import com.ralveren.sl.res.SLConstant;
import com.ralveren.sl.utils.DateUtil;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.ToastUtil;
import com.ralveren.sl.utils.UrlUtil;
import com.ralveren.sl.views.stickylistheaders.StickyListHeadersAdapter;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MatchListAdapter extends BaseAdapter implements
		StickyListHeadersAdapter, RefreshDataManager.RefreshAdapter<MatchModel> {
	private static final String TAG = MatchListAdapter.class.getSimpleName();
	public static final int MAX_ADD_MATCH_COUNT = 3; //最大选择数
	//1添加收藏, 2比赛进入球队
	private int type; //列表类型
	private int event_id;
	private Context context;
	private Resources resource;
	private LayoutInflater inflater;
	/**
	 * In add mode, rows for this club's matches are shown disabled with a pressed background.
	 */
	private ClubModel club;
	/**
	 * Selection state by match id; get on an id never put returns false, so unregistered matches
	 * read as unselected.
	 */
	private SparseBooleanArray checkedList = new SparseBooleanArray();
	private List<MatchModel> list = new ArrayList<>();
	// Shared by every row's minute timer, so stopTimers can remove them all at once.
	private Handler timerHandler = new Handler();

	public MatchListAdapter(Context context, int type, int event_id, ClubModel club) {
		this.context = context;
		this.type = type;
		this.event_id = event_id;
		this.club = club;
		// Club matches start as true, so they count toward the limit: a club already holding 2
		// matches leaves room to select only 1 more.
		if (club != null && club.match != null && club.match.size() > 0) {
			for (MatchModel matchModel : club.match) {
				if (matchModel != null) {
					checkedList.put(matchModel.id, true);
				}
			}
		}

		inflater = LayoutInflater.from(context);
		resource = context.getResources();
	}

	/**
	 * 处理推送
	 *
	 * @param matchInfoList
	 */
	public void updateForPush(List<Sport.MatchInfo> matchInfoList) {
		// Each pushed entry is matched to a list model by a linear search on id; the break stops
		// at the first hit, and ids not in the list are ignored. The redraw happens even for null
		// input.
		if (matchInfoList != null) {
			int size;
			size = list.size();
			for (Sport.MatchInfo matchInfo : matchInfoList) {
				if (matchInfo != null) {
					for (int i = 0; i < size; i++) {
						MatchModel matchModel = list.get(i);
						if (matchModel != null && matchInfo.getMatchId() == matchModel.id) {
							matchModel.statusid = matchInfo.getStatusid();
							matchModel.realtime = matchInfo.getRealtime();

							MatchTeamModel home, away;
							home = matchModel.home_team;
							away = matchModel.away_team;

							if (home != null)
								home.score = matchInfo.getHomeScore();
							if (away != null)
								away.score = matchInfo.getAwayScore();

							break;
						}
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Replaces the rows but keeps checkedList, so selections made before a refresh survive it.
	 */
	@Override
	public void updateList(List<MatchModel> list) {
		this.list.clear();
		if (list != null) {
			this.list.addAll(list);
			addToCheckedList(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public void addList(List<MatchModel> list) {
		if (list != null && list.size() > 0) {
			// Appended matches are not registered in checkedList; get still reads them as
			// unselected.
			this.list.addAll(list);
			notifyDataSetChanged();
		}
	}

	/**
	 * 初始化checkedList
	 * @param list
     */
	private void addToCheckedList(List<MatchModel> list) {
		int i = 0;
		while (list != null && i < list.size()) {
			MatchModel mMatchModel = list.get(i);
			if (mMatchModel != null) {
				// A negative index means the id is absent; only then is it added as false, so
				// existing true entries are never reset.
				int index = checkedList.indexOfKey(mMatchModel.id);
				if (index < 0)
					checkedList.put(mMatchModel.id, false);
			}
			i++;
		}
	}

	/**
	 * 获取当前被checked的数量
	 *
	 * @return
	 */
	public int getCheckedCount() {
		// Counts every true entry, including ids not in the current list such as the club's own
		// matches.
		int count = 0;
		for (int i = 0; i < checkedList.size(); i++) {
			int matchId = checkedList.keyAt(i);
			boolean isSelected = checkedList.get(matchId);
			if (isSelected)
				count++;
		}
		return count;
	}

	/**
	 * 获取checkedList的matchid
	 *
	 * @return
	 */
	public String getCheckedMatchIds() {
		// SparseBooleanArray keeps keys in ascending order, so for {5: true, 9: false, 12: true}
		// this returns "5,12".
		String checkMatchIds = "";
		for (int i = 0; i < checkedList.size(); i++) {
			int matchId = checkedList.keyAt(i);
			boolean isSelected = checkedList.get(matchId);
			if (isSelected) {
				if (TextUtils.isEmpty(checkMatchIds))
					checkMatchIds = String.valueOf(matchId);
				else
					checkMatchIds = checkMatchIds + "," + matchId;
			}
		}
		return checkMatchIds;
	}

	/**
	 * 根据id更新checkedList状态
	 * 针对稍后添加，非重置checkedList
	 *
	 * @param match_id
	 * @param isChecked
	 */
	public void updateCheckedListForMatchId(int match_id, boolean isChecked) {
		// Changing a known id triggers a redraw; an unknown id is only stored and becomes visible
		// on the next bind.
		int index = checkedList.indexOfKey(match_id);
		if (index >= 0) {
			int key;
			for (int i = 0; i < checkedList.size(); i++) {
				key = checkedList.keyAt(i);
				if (key == match_id) {
					checkedList.put(key, isChecked);
					notifyDataSetChanged();
					break;
				}
			}
		} else {
			checkedList.put(match_id, isChecked);
		}
	}

	/**
	 * Stops every row's minute timer. The owner calls this when it is destroyed.
	 */
	public void stopTimers() {
		// Passing null removes every pending callback on the handler, which holds only the rows'
		// timer runnables, so no row keeps rescheduling after this.
		timerHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return list != null ? position : 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.match_list_item_view, null);
			viewHolder.txtMatchTime = (TextView) convertView.findViewById(R.id.txtMatchTime);
			viewHolder.txtMatchEvent = (TextView) convertView.findViewById(R.id.txtMatchEvent);
			viewHolder.txtOnlineNum = (TextView) convertView.findViewById(R.id.txtOnlineNum);
			viewHolder.txtHot = (TextView) convertView.findViewById(R.id.txtHot);
			viewHolder.txtTeamLeftName = (TextView) convertView.findViewById(R.id.txtTeamLeftName);
			viewHolder.txtPlayedTime = (TextView) convertView.findViewById(R.id.txtPlayedTime);
			viewHolder.txtScore = (TextView) convertView.findViewById(R.id.txtScore);
			viewHolder.txtTeamRightName = (TextView) convertView.findViewById(R.id.txtTeamRightName);
			viewHolder.imgTeamLogoLeft = (ImageView) convertView.findViewById(R.id.imgTeamLogoLeft);
			viewHolder.imgTeamLogoRight = (ImageView) convertView.findViewById(R.id.imgTeamLogoRight);
			viewHolder.lilMain = (LinearLayout) convertView.findViewById(R.id.lilMain);
			viewHolder.relCheck = (RelativeLayout) convertView.findViewById(R.id.relCheck);
			viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			viewHolder.lilRight = (LinearLayout) convertView.findViewById(R.id.lilRight);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (list != null && list.size() > 0) {
			final MatchModel matchModel = list.get(position);
			MatchTeamModel homeTeam, awayTeam;
			if (matchModel != null) {
				// The holder keeps the bound model so its timer reads the match this row shows
				// now, even after recycling.
				viewHolder.matchModel = matchModel;
				viewHolder.txtHot.setText(String.valueOf(matchModel.hot));
				viewHolder.txtPlayedTime.setText(SLUtils.getRealTimeText(matchModel.statusid, matchModel.realtime));
				// Posts an immediate run, so the played-time text is repainted before the first
				// minute passes.
				viewHolder.startTimer();

				// An empty title is cleared explicitly so a recycled row does not keep the
				// previous match's title.
				if (!TextUtils.isEmpty(matchModel.title))
					viewHolder.txtMatchEvent.setText(matchModel.title);
				else
					viewHolder.txtMatchEvent.setText("");
				viewHolder.txtMatchTime.setText(DateUtil.getHourMinuteTime(matchModel.matchtime));
				viewHolder.txtOnlineNum.setText(String.valueOf(matchModel.player_online));
				homeTeam = matchModel.home_team;
				awayTeam = matchModel.away_team;
				String score;
				if (homeTeam != null && awayTeam != null) {
					viewHolder.txtTeamLeftName.setText(SLUtils.getTeamName(homeTeam.short_name, homeTeam.name));
					viewHolder.txtTeamRightName.setText(SLUtils.getTeamName(awayTeam.short_name, awayTeam.name));

					Glide.with(Utils.getApp()).load(UrlUtil.parseUrl(homeTeam.logo))
							.placeholder(R.drawable.live_list_no)
							.into(viewHolder.imgTeamLogoLeft);
					Glide.with(Utils.getApp()).load(UrlUtil.parseUrl(awayTeam.logo))
							.placeholder(R.drawable.live_list_no)
							.into(viewHolder.imgTeamLogoRight);
					// Home score 2 and away score 1 give "2 : 1" in orange; any status in
					// NO_SCORE_LIST shows "- : -" in grey instead.
					score = homeTeam.score + " : " + awayTeam.score;
					if (MatchModel.NO_SCORE_LIST.contains(matchModel.statusid)) {
						score = "- : -";
						viewHolder.txtScore.setText(score);
						viewHolder.txtScore.setTextColor(Color.parseColor("#4d4d4d"));
					} else {
						viewHolder.txtScore.setText(score);
						viewHolder.txtScore.setTextColor(Color.parseColor("#ffa61e"));
					}
				} else {
					// Without both teams a recycled row keeps none of its last match's names,
					// logos or score.
					viewHolder.txtTeamLeftName.setText("");
					viewHolder.txtTeamRightName.setText("");
					Glide.with(Utils.getApp()).clear(viewHolder.imgTeamLogoLeft);
					Glide.with(Utils.getApp()).clear(viewHolder.imgTeamLogoRight);
					viewHolder.txtScore.setText(SLUtils.getScore(matchModel));
				}

				// Default tap opens the match screen; in add mode this listener is replaced below
				// by a selection toggle.
				viewHolder.lilMain.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, MatchActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("match", matchModel);
						intent.putExtra("matchType", SLConstant.MATCH_TYPE_LIVE);
						context.startActivity(intent);
					}
				});


				if (type == LiveFragment.LAUNCH_TYPE_ADD_MATCH) { //添加收藏
					viewHolder.relCheck.setVisibility(View.VISIBLE);
					viewHolder.lilRight.setVisibility(View.GONE);

					// The checkbox is set on every bind because a recycled row would otherwise
					// show its previous match's state.
					boolean isChecked = checkedList.get(matchModel.id);
					viewHolder.checkbox.setChecked(isChecked);

					viewHolder.lilMain.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							boolean isSelected = checkedList.get(matchModel.id);
							int checkedCountBefore = getCheckedCount();

							// Deselecting is always allowed, selecting only while fewer than
							// MAX_ADD_MATCH_COUNT entries are true: with 3 selected, tapping a
							// fourth shows the toast and changes nothing.
							if (isSelected || checkedCountBefore < MAX_ADD_MATCH_COUNT) {
								viewHolder.checkbox.setChecked(!isSelected);
								checkedList.put(matchModel.id, !isSelected);

								int checkedCountAfter = getCheckedCount();

								// The count is read after the put, so the event reports the total
								// including this change.
								EventBus.getDefault().post(
										new AddMatchSelectedEvent(matchModel.id, matchModel.matchevent_id, !isSelected, checkedCountAfter));
							} else { //最多只能选择3个赛事
								ToastUtil.showShort(R.string.max_add_match);
							}
						}
					});

					if (club != null && club.match != null && club.match.size() > 0) {
						// contains compares with MatchModel's equals; a disabled layout delivers
						// no clicks, so club matches cannot be toggled off here.
						if (club.match.contains(matchModel)) {
							viewHolder.lilMain.setEnabled(false);
							viewHolder.lilMain.setBackgroundColor(context.getResources().getColor(R.color.btn_press_color));
						} else {
							viewHolder.lilMain.setEnabled(true);
							viewHolder.lilMain.setBackgroundColor(Color.WHITE);
						}
					}
				} else { //比赛进入球队
					// Outside add mode the checkbox area is hidden and the right-hand section
					// shown.
					viewHolder.relCheck.setVisibility(View.GONE);
					viewHolder.lilRight.setVisibility(View.VISIBLE);
				}
			}
		}
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder headerViewHolder;
		if (convertView == null) {
			headerViewHolder = new HeaderViewHolder();
			convertView = inflater.inflate(R.layout.match_list_header_view, null);
			headerViewHolder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
			convertView.setTag(headerViewHolder);
		} else {
			headerViewHolder = (HeaderViewHolder) convertView.getTag();
		}

		// Header views index the list directly, so they rely on position being a valid row.
		headerViewHolder.txtDate.setText(DateUtil.getYearMonthDayTime(list.get(position).matchtime));

		//在这里区分head位置,第一条head做特殊处理
		if (position == 0) {
			convertView.setBackgroundColor(Color.parseColor("#ffffff"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#f5f5f5"));
		}
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// matchtime is in seconds, hence the factor of 1000 in long arithmetic. Truncating to
		// local midnight gives matches at 10:30 and 21:00 on one day the same header id;
		// milliseconds stay zero because the input is whole seconds.
		long matchtime = list.get(position).matchtime;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(1000 * matchtime);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		calendar.set(year, month, day, 0, 0, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * As an inner class each holder reaches the adapter's timerHandler, so stopTimers clears every
	 * row's runnable at once.
	 */
	private class ViewHolder {
		public TextView txtMatchTime, txtMatchEvent, txtOnlineNum, txtHot, txtTeamLeftName,
				txtPlayedTime, txtScore, txtTeamRightName;
		public LinearLayout lilMain, lilRight;
		public ImageView imgTeamLogoLeft, imgTeamLogoRight;
		public RelativeLayout relCheck;
		public CheckBox checkbox;
		public MatchModel matchModel;

		private Handler handler = timerHandler;
		/**
		 * One runnable per holder, so one timer loop per row view no matter how often it is
		 * rebound.
		 */
		private Runnable mRunnable = new Runnable() {
			@Override
			public void run() {
				// Reschedules itself every minute only while statusid is in TIMER_LIST. Once the
				// match leaves those states the loop ends by itself, or stopTimers ends it.
				if (MatchModel.TIMER_LIST.contains(matchModel.statusid)) {
					txtPlayedTime.setText(SLUtils.getRealTimeText(matchModel.statusid, matchModel.realtime));
					handler.postDelayed(this, 60 * 1000);
				}
			}
		};

		public void startTimer() {
			// Removing first stops a recycled row from running two overlapping loops after a
			// rebind.
			handler.removeCallbacks(mRunnable);
			handler.post(mRunnable);
		}
	}

	private class HeaderViewHolder {
		public TextView txtDate;
	}
}
