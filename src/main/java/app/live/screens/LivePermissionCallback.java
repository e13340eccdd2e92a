/*
 * Reacts to the outcome of the Go Live request from LiveBroadcastFragment. When result.a() returns
 * true, it opens LiveActivity; otherwise it shows the msg_permission_required message. The other a
 * method passes that same message string, with the request, to a.d_4.a.
 */
package app.live.screens;

import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.home.live.LiveActivity;

import f.g.a.a;
import app.util.AppUtils;

public class LivePermissionCallback implements a.b {
  public final LiveBroadcastFragment fragment;

  public LivePermissionCallback(LiveBroadcastFragment f) {
    fragment = f;
  }

  @Override
  public void a(a.c_2 request, String... perms) {
    a.d_4.a(null, fragment.getString(R.string.msg_permission_required), null, request);
  }

  @Override
  public void a(a.f_2 result) {
    if (result.a()) {
      AppUtils.openActivity(fragment.getActivity(), LiveActivity.class);
    } else {
      AppUtils.showMessage(fragment.getActivity(), fragment.getActivity().getString(R.string.msg_permission_required), true);
    }
  }
}
