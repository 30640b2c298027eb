/*
 * Two static entry points that each build a PopupClubMemberView for a club. TYPE_CLUB mode takes a
 * filter and shows the view for the given current member, and TYPE_CHAT mode shows it for a user
 * id.
 */
package com.ralveren.sl.utils;

import android.app.Activity;

import com.ralveren.sl.models.bean.ClubMemberModel;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.views.PopupClubMemberView;

public class ClubMemberPopupUtil {

    public static void showInClub(final Activity activity, ClubModel clubModel, int filter, ClubMemberModel curClubMember) {
        PopupClubMemberView popupClubMemberView = new PopupClubMemberView(activity, clubModel, filter, PopupClubMemberView.TYPE_CLUB);
        popupClubMemberView.showForClub(curClubMember);
    }

    public static void showInChat(final Activity activity, ClubModel clubModel, int uid) {
        PopupClubMemberView popupClubMemberView = new PopupClubMemberView(activity, clubModel, PopupClubMemberView.TYPE_CHAT);
        popupClubMemberView.showForChat(uid);
    }

}
