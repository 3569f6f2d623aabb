/*
 * Base for the post editors: a title bar whose title opens a list of post types, and switching to
 * another type, which replaces the current editor. Picking Ask starts its editor at once. The
 * other types first need the user's role list, taken from the subclass through getRoleList or, if
 * that gives null, fetched from the server for the game chosen in Session. With roles in hand, the
 * go methods pass them into the next editor and finish this one; with no roles, a prompt offers to
 * create one instead.
 */
package com.dalrolor.iot.business.home.ask;

import android.content.Context;
import android.view.View;

import com.dalrolor.iot.R;
import com.dalrolor.iot.application.Session;
import com.dalrolor.iot.base.AbstractSelectImageActivity;
import com.dalrolor.iot.business.home.feud.EditFeudPostActivity_;
import com.dalrolor.iot.business.home.findFriend.EditFindFriendPostActivity_;
import com.dalrolor.iot.business.home.fresh.EditFreshNewsActivity_;
import com.dalrolor.iot.business.personal.info.EditRoleInfoActivity;
import com.dalrolor.iot.business.personal.info.EditRoleInfoActivity_;
import com.dalrolor.iot.common.constant.EditPostType;
import com.dalrolor.iot.common.listener.NoFastClickListener;
import com.dalrolor.iot.common.network.GReqCallback;
import com.dalrolor.iot.common.widget.TitleBar;
import com.dalrolor.iot.common.widget.TopListDialog;
import com.dalrolor.iot.model.RoleInfo;
import com.dalrolor.iot.model.SelectedGameInfo;
import com.dalrolor.iot.model.request.QueryRoleInfoRequest;
import com.dalrolor.iot.model.response.QueryRoleInfoResponse;
import com.dalrolor.iot.service.NetworkServiceApi;
import com.dalrolor.mcommon.xwidget.OptionDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses call initTitleBar with their own type so the list marks it, and they supply
 * getRoleList.
 */
public abstract class AbstractEditPostActivity extends AbstractSelectImageActivity {
    /**
     * currentEditPostType is kept by the title listener and passed on each click, so the list is
     * reselected every time it opens.
     */
    public void initTitleBar(final TitleBar titleBar, final EditPostType currentEditPostType) {
        titleBar.setLeftButtonClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // The left button only closes this editor; nothing is saved here.
                finish();
            }
        });
        titleBar.setTileClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                showEditPostTypeDialog(titleBar, currentEditPostType);
            }
        });
    }

    /**
     * Lists the post types to switch to. Exactly one entry ends up selected: the one whose native
     * int equals the current type. Matching is by number, not by object. The flags are set on the
     * shared static values, so they outlast this call.
     */
    private void showEditPostTypeDialog(TitleBar titleBar, EditPostType currentEditPostType) {
        List<EditPostType> editPostTypes = new ArrayList<>(4);
        editPostTypes.add(EditPostType.Ask);
        editPostTypes.add(EditPostType.FreshNews);
        editPostTypes.add(EditPostType.Feud);
        for (EditPostType editPostType : editPostTypes) {
            // For example, opened from the Feud editor, Feud gets true while Ask and FreshNews get
            // false, which onItemClick then uses to ignore a tap on the current type.
            if (currentEditPostType.getNativeInt() == editPostType.getNativeInt()) {
                editPostType.setSelected(true);
            } else {
                editPostType.setSelected(false);
            }
        }
        EditPostTypeDialog dialog = new EditPostTypeDialog();
        // The list is handed over as a field before showing, and buildList returns it as is.
        dialog.editPostTypes = editPostTypes;
        dialog.fixedShow(this);
    }

    /**
     * The list under the title. Picking another type than the selected (current) one opens that
     * type's editor for the selected game. Named, as a fragment must be a public static class.
     */
    public static class EditPostTypeDialog extends TopListDialog<EditPostType, ItemEditPostTypeView> {
        /**
         * Set by showEditPostTypeDialog just before the dialog is shown; buildList reads it.
         */
        private List<EditPostType> editPostTypes;

        @Override
        public ItemEditPostTypeView buildItemView(Context context) {
            return ItemEditPostTypeView_.build(context);
        }

        @Override
        public List<EditPostType> buildList() {
            return editPostTypes;
        }

        @Override
        public void onItemClick(EditPostType data) {
            // The cast requires the host to be an AbstractEditPostActivity; the private edit
            // methods are reached through it because this nested class is static.
            AbstractEditPostActivity editor = (AbstractEditPostActivity) getActivity();
            SelectedGameInfo game = Session.getSelectedGameInfo();
            // Tapping the current type does nothing, so the open editor stays.
            if (data.isSelected()) {
                return;
            }
            if (data == EditPostType.Ask) {
                // Ask skips the role check: its editor starts and this one closes.
                EditAskPostActivity_.intent(editor).start();
                editor.finish();
            } else if (data == EditPostType.FreshNews) {
                // The other types go through the role check with the game read from Session at
                // click time.
                editor.editFreshNewsPost(game.gameId, game.gameName);
            } else if (data == EditPostType.Feud) {
                editor.editFeudPost(game.gameId, game.gameName);
            } else {
                editor.editFriendPost(game.gameId, game.gameName);
            }
        }
    }


    private void editFreshNewsPost(final int gameId, final String gameName) {
        // A non-null answer from the subclass skips the network; null means the roles must be
        // fetched first.
        QueryRoleInfoResponse queryRoleInfoResponse = getRoleList();
        if (queryRoleInfoResponse != null) {
            goFreshNewsPost(queryRoleInfoResponse);
        } else {
            // The message tells the user that no role is bound in that game and to add one before
            // posting; the callback runs only when the server returns at least one role.
            check(gameId, gameName, "您在【" + gameName + "】中还未绑定角色，请添加角色后再发帖。", new Callback() {
                @Override
                public void callback(QueryRoleInfoResponse queryRoleInfoResponse) {
                    goFreshNewsPost(queryRoleInfoResponse);
                }
            });
        }
    }

    private void goFreshNewsPost(QueryRoleInfoResponse queryRoleInfoResponse) {
        EditFreshNewsActivity_.intent(this)
                .queryRoleInfoResponse(queryRoleInfoResponse)
                .start();
        // Finishing after start replaces this editor, so going back from the new editor does not
        // return here.
        finish();
    }

    private void editFeudPost(final int gameId, final String gameName) {
        QueryRoleInfoResponse queryRoleInfoResponse = getRoleList();
        if (queryRoleInfoResponse != null) {
            goFeudPost(gameId, queryRoleInfoResponse);
        } else {
            check(gameId, gameName, "您在【" + gameName + "】中还未绑定角色，请添加角色后再发帖。", new Callback() {
                @Override
                public void callback(QueryRoleInfoResponse queryRoleInfoResponse) {
                    goFeudPost(gameId, queryRoleInfoResponse);
                }
            });
        }
    }

    /**
     * Unlike the fresh news editor, the feud and find-friend editors also get the game id.
     */
    private void goFeudPost(final int gameId, QueryRoleInfoResponse queryRoleInfoResponse) {
        EditFeudPostActivity_.intent(this)
                .queryRoleInfoResponse(queryRoleInfoResponse)
                .gameId(gameId)
                .start();
        finish();
    }


    private void editFriendPost(final int gameId, final String gameName) {
        QueryRoleInfoResponse queryRoleInfoResponse = getRoleList();
        if (queryRoleInfoResponse != null) {
            goFriendPost(gameId, queryRoleInfoResponse);
        } else {
            check(gameId, gameName, "您在【" + gameName + "】中还未绑定角色，请添加角色后再发帖。", new Callback() {
                @Override
                public void callback(QueryRoleInfoResponse queryRoleInfoResponse) {
                    goFriendPost(gameId, queryRoleInfoResponse);
                }
            });
        }
    }

    private void goFriendPost(final int gameId, QueryRoleInfoResponse queryRoleInfoResponse) {
        EditFindFriendPostActivity_.intent(this)
                .queryRoleInfoResponse(queryRoleInfoResponse)
                .gameId(gameId)
                .start();
        finish();
    }

    /**
     * Asks the server for the user's roles in gameId. Only onSuccess is handled here: a list with
     * roles goes to callback, which may be null, and any other result shows the add-role prompt
     * with errorMsg.
     */
    private void check(final int gameId, final String gameName, final String errorMsg, final Callback callback) {
        QueryRoleInfoRequest queryRoleInfoRequest = new QueryRoleInfoRequest();
        queryRoleInfoRequest.gameId = gameId;
        // With no login status, the request goes out without a user id set.
        if (Session.loginStatus != null) {
            queryRoleInfoRequest.userId = Session.loginStatus.userId;
        }

        NetworkServiceApi.queryRoleInfo(this, queryRoleInfoRequest, new GReqCallback<QueryRoleInfoResponse>(this) {
            @Override
            protected void onSuccess(QueryRoleInfoResponse result) {
                // A null list and a list of size 0 both lead to the prompt; size 1 or more passes
                // the whole response on.
                if (result.roleList == null || result.roleList.size() < 1) {
                    showAddRoleDialog(gameId, gameName, errorMsg);
                } else {
                    if (callback != null) {
                        callback.callback(result);
                    }
                }
            }
        });

    }


    /**
     * The prompt is built not cancelable. Confirm opens the role editor in create mode, prefilled
     * with the game id and name, and this editor is not finished, so it stays open under it.
     */
    private void showAddRoleDialog(final int gameId, final String gameName, final String errorMsg) {
        OptionDialog.build(this, R.layout.dialog_prompt3)
                .cancelable(false)
                .text(R.id.tv_content, errorMsg)
                .text(R.id.btn_confirm, "添加角色")
                .onClickListener(R.id.btn_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RoleInfo roleInfo = new RoleInfo(gameId, gameName);
                        EditRoleInfoActivity_.intent(AbstractEditPostActivity.this)
                                .createType(EditRoleInfoActivity.CREATE_ROLE)
                                .roleInfo(roleInfo)
                                .start();
                    }
                })
                .onClickListener(R.id.btn_cancel, null)
                .show();
    }


    /**
     * Roles the subclass already holds, or null to have them fetched from the server.
     */
    public abstract QueryRoleInfoResponse getRoleList();


    /**
     * Receives only responses whose roleList has at least one entry.
     */
    private interface Callback {
        void callback(QueryRoleInfoResponse queryRoleInfoResponse);
    }

}
