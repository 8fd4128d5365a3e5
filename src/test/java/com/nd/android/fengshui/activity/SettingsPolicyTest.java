/*
 * Robolectric tests that walk from Main through SettingsActivity into PolicySettingsActivity, then
 * check permission status text, the request screen, the two asset pages and About, including
 * finishing on back. PermissionUtils is driven with a recording callback through refusal, grant
 * and the already-granted case. PolicyDialog's two clickable spans and listeners are checked, and
 * so is SpanClickTextView's marker parsing. Each test builds its own activities. The helpers text,
 * spans and spanText read the shown text and the ranges that ClickableSpans cover for the
 * assertions.
 */
package com.nd.android.fengshui.activity;

import static com.nd.android.fengshui.Screens.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.nd.android.fengshui.R;
import com.nd.android.fengshui.common.PermissionUtils.PermissionCallback;
import com.nd.android.fengshui.common.PermissionUtils.PermissionUtils;
import com.nd.android.fengshui.customView.SpanClickTextView;
import com.nd.android.fengshui.dialog.PolicyDialog;
import com.nd.android.fengshui.stub.StubServers;
import com.nd.android.fengshui.view.About;
import com.nd.android.fengshui.view.Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings from Main: policy settings, permission status and request, the two policy pages, About;
 * PolicyDialog; the span division of SpanClickTextView; PermissionUtils' answers.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPolicyTest
{
	/**
	 * The order matters: assertArrayEquals compares element by element with what the request
	 * screen asked for, and the result calls pass this same array.
	 */
	private static final String[] STORAGE = { "android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_EXTERNAL_STORAGE" };

	/**
	 * A new instance is started in setUp and stopped in tearDown for every test.
	 */
	private StubServers mServers;

	@Before
	public void setUp() throws Exception
	{
		// Main's update check runs against the stand-in
		mServers = StubServers.start();
	}

	@After
	public void tearDown()
	{
		mServers.stop();
	}

	private static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static PolicySettingsActivity openPolicySettings()
	{
		// Each open clicks a view and asserts the class of the started screen before building it
		// with setup().
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		SettingsActivity settings = open(main, R.id.set, SettingsActivity.class);
		return open(settings, R.id.tv_policy_settings, PolicySettingsActivity.class);
	}

	@Test
	public void permissionStatusAndRequestScreen()
	{
		PolicySettingsActivity policy = openPolicySettings();
		// The same view id as on the settings screen, but here it is found in
		// PolicySettingsActivity's layout and opens the permission screen.
		PermissionShowActivity show = open(policy, R.id.tv_policy_settings, PermissionShowActivity.class);
		assertEquals(show.getString(R.string.permission_setting), text(show, R.id.tv_status));

		StoragePermissionActivity ask = open(show, R.id.tv_status, StoragePermissionActivity.class);
		// The request screen asks for both storage permissions, in this order, as soon as it is
		// set up.
		assertArrayEquals(STORAGE, shadowOf(ask).getLastRequestedPermission().requestedPermissions);
		assertFalse(ask.isFinishing());
		// The application is granted both permissions before the result arrives, matching the
		// all-granted array. The PermissionShowActivity opened later then reads the granted state.
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		ask.onRequestPermissionsResult(1, STORAGE,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		// The request screen closes itself once it has an answer.
		assertTrue(ask.isFinishing());

		// A new PermissionShowActivity is started from the same policy screen, so the status is
		// read again after the grant.
		show = open(policy, R.id.tv_policy_settings, PermissionShowActivity.class);
		assertEquals(show.getString(R.string.permission_allow), text(show, R.id.tv_status));
		show.findViewById(R.id.tv_back).performClick();
		assertTrue(show.isFinishing());
	}

	@Test
	public void policyPagesAndAbout()
	{
		PolicySettingsActivity policy = openPolicySettings();
		WebViewActivity page = open(policy, R.id.tv_policy, WebViewActivity.class);
		assertPage(page, R.string.policy, "file:///android_asset/policy.html");
		page = open(policy, R.id.tv_user_policy, WebViewActivity.class);
		assertPage(page, R.string.user_policy_title, "file:///android_asset/user_policy.html");
		page.findViewById(R.id.tv_back).performClick();
		assertTrue(page.isFinishing());

		// A SettingsActivity built on its own, without Main, is enough to reach About.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		About about = open(settings, R.id.tv_about, About.class);
		assertEquals(about.getString(R.string.about), text(about, R.id.txt_tab_title));
		assertEquals(about.getString(R.string.nd_back), text(about, R.id.btn_title_left));
		about.findViewById(R.id.btn_title_left).performClick();
		assertTrue(about.isFinishing());
	}

	private static void assertPage(WebViewActivity page, int titleRes, String url)
	{
		assertEquals(page.getString(titleRes), text(page, R.id.tv_title));
		// The WebView shadow records the URL passed to it; no page is rendered.
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());
	}

	@Test
	public void permissionUtilsGrantedAndRefused()
	{
		Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Records each callback as it arrives, so toString checks both which callbacks fired and
		// in what order.
		final List<String> answers = new ArrayList<String>();
		PermissionCallback callback = new PermissionCallback()
		{
			@Override
			public void onSuccess(Activity context)
			{
				answers.add("ok");
			}

			@Override
			public void onFailed(Activity context)
			{
				answers.add("refused");
			}
		};
		assertFalse(PermissionUtils.isGrant(activity, STORAGE));

		// refused on the request screen (one of the two is enough)
		PermissionUtils.request(activity, callback, STORAGE);
		// PermissionUtils starts StoragePermissionActivity instead of answering. The test builds
		// that screen from the started intent.
		StoragePermissionActivity ask = Robolectric
				.buildActivity(StoragePermissionActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		// No answer yet: the callback waits for the request screen's result.
		assertTrue(answers.isEmpty());
		// One denied entry is enough for onFailed, even though the other permission is granted.
		ask.onRequestPermissionsResult(1, STORAGE,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED });
		assertEquals("[refused]", answers.toString());

		// granted on the request screen
		PermissionUtils.request(activity, callback, STORAGE);
		ask = Robolectric.buildActivity(StoragePermissionActivity.class, shadowOf(activity).getNextStartedActivity())
				.setup().get();
		shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		ask.onRequestPermissionsResult(1, STORAGE,
				new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		assertEquals("[refused, ok]", answers.toString());

		// already granted: answered at once, no screen
		assertTrue(PermissionUtils.isGrant(activity, STORAGE));
		// Drops leftover started intents, so a null below proves this request started nothing.
		shadowOf(activity).clearNextStartedActivities();
		PermissionUtils.request(activity, callback, STORAGE);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// When already granted, onSuccess runs inside request itself.
		assertEquals("[refused, ok, ok]", answers.toString());
	}

	@Test
	public void policyDialogSpansAndListeners()
	{
		Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// The dialog is built on activity, so span clicks start screens from it and
		// shadowOf(activity) sees them.
		PolicyDialog dialog = new PolicyDialog(activity);
		final List<String> clicks = new ArrayList<String>();
		dialog.setAgreeListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				clicks.add("agree");
			}
		});
		dialog.setDisagreeListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				clicks.add("disagree");
			}
		});
		dialog.show();
		TextView content = (TextView) dialog.findViewById(R.id.tv_policy_content);
		String shown = content.getText().toString();
		// The marker characters are removed from the shown text.
		assertFalse(shown.contains("@") || shown.contains("#"));
		ClickableSpan[] spans = spans(content);
		assertEquals(2, spans.length);
		assertEquals("《用户协议》", spanText(content, spans[0]));
		assertEquals("《隐私政策》", spanText(content, spans[1]));

		// Calls the span's onClick directly, with no touch event. It starts the user-policy page,
		// and the second span starts the policy page.
		spans[0].onClick(content);
		assertPage(Robolectric.buildActivity(WebViewActivity.class, shadowOf(activity).getNextStartedActivity())
				.setup().get(), R.string.user_policy_title, "file:///android_asset/user_policy.html");
		spans[1].onClick(content);
		assertPage(Robolectric.buildActivity(WebViewActivity.class, shadowOf(activity).getNextStartedActivity())
				.setup().get(), R.string.policy, "file:///android_asset/policy.html");

		// Disagree is clicked first, so the recorded order shows that each listener is bound to
		// its own view.
		dialog.findViewById(R.id.tv_policy_disagree).performClick();
		dialog.findViewById(R.id.tv_policy_agree).performClick();
		assertEquals("[disagree, agree]", clicks.toString());
	}

	@Test
	public void spanClickTextViewDivision()
	{
		// A null AttributeSet builds the view without inflating a layout.
		SpanClickTextView view = new SpanClickTextView(RuntimeEnvironment.getApplication(), null);
		final List<String> clicks = new ArrayList<String>();
		view.setOnSpanClickListener(new SpanClickTextView.onSpanClickListener()
		{
			@Override
			public void onSpanClick(String divider, String span)
			{
				clicks.add(divider + span);
			}
		});
		// a marker without its partner stays as text
		view.setText("a@bc@d#e#f@g");
		// Trace: "@bc@" becomes span "bc" and "#e#" becomes span "e". The last "@" has no partner,
		// so "@g" stays literal, giving "abcdef@g".
		view.divideSpan("@").divideSpan("#").startDivide();
		assertEquals("abcdef@g", view.getText().toString());
		ClickableSpan[] spans = spans(view);
		assertEquals("bc", spanText(view, spans[0]));
		assertEquals("e", spanText(view, spans[1]));
		spans[0].onClick(view);
		spans[1].onClick(view);
		// The listener receives the marker and the span text, joined here as "@bc" and "#e".
		assertEquals("[@bc, #e]", clicks.toString());

		view.setText("no markers");
		view.startDivide();
		assertEquals("no markers", view.getText().toString());
		// Text without markers is left as set and carries no ClickableSpan.
		assertEquals(0, spans(view).length);
	}

	private static ClickableSpan[] spans(TextView view)
	{
		Spanned text = (Spanned) view.getText();
		return text.getSpans(0, text.length(), ClickableSpan.class);
	}

	private static String spanText(TextView view, ClickableSpan span)
	{
		Spanned text = (Spanned) view.getText();
		// The span's start and end offsets give the substring it covers.
		return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
	}
}
