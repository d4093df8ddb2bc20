/*
 * Robolectric tests of the address-book screen: start() launches it and waits for the first
 * contact page, then each test scrolls, touches the letter bar, draws frames or clicks, and checks
 * the rows, the saved letter index, the sticky header or the activity started. mActivity and mList
 * are set by start(), so every helper needs it to have run first, and a second start() replaces
 * both.
 */
package com.talvonex.hry.ui.connections;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talvonex.hry.R;
import com.talvonex.hry.WithStandIn;
import com.talvonex.hry.adapter.ContactAdapter;
import com.talvonex.hry.enty.Contact;
import com.talvonex.hry.ui.PosterUpgradeActivity;
import com.talvonex.hry.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressBookActivityTest extends WithStandIn {

    /**
     * Each token is a row's type followed by its title for type 0 rows or its nickname otherwise,
     * so "0A" is a type 0 row titled A and "1Adam" the contact after it.
     */
    private static final String PAGE_1 = "3客服 0我的群 2Fruit group 2Book group 0推荐人 2Mentor Zhou 0A 1Adam 1Alice 1Amy 1Andy 1Anna";

    private AddressBookActivity mActivity;
    private RecyclerView mList;

    private void start() throws InterruptedException {
        mActivity = Robolectric.buildActivity(AddressBookActivity.class).setup().get();
        mList = mActivity.findViewById(R.id.rv_contact);
        // More than six rows are needed because six rows come before "0A"; a seventh row means
        // contacts have arrived.
        await(() -> rows().size() > 6);
    }

    private List<Contact> rows() {
        return ((ContactAdapter) mList.getAdapter()).getData();
    }

    /** Each row as its type and its title or nickname. */
    private String rowsText() {
        StringBuilder text = new StringBuilder();
        for (Contact row : rows()) {
            text.append(text.length() > 0 ? " " : "").append(row.getType()).append(row.getType() == 0 ? row.getTitle() : row.getNickname());
        }
        return text.toString();
    }

    private void scroll(int position) {
        mList.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls away and back to the last row, which binds it again, then lets a reply arrive. */
    private void scrollToEnd() throws InterruptedException {
        int rows = rows().size();
        scroll(0);
        scroll(rows - 1);
        // rows is the count from before the scrolls, so this waits until at least one new row has
        // been added.
        await(() -> rows().size() > rows);
    }

    /** Draws the list as a frame on screen would, which runs its item decorations. */
    private void drawFrame() {
        // The bitmap takes the list's size, so the list must already be laid out;
        // Bitmap.createBitmap throws on a zero width or height.
        mList.draw(new Canvas(Bitmap.createBitmap(mList.getWidth(), mList.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Touches letter index of the four on the side bar; gives the first row then shown. */
    private int touchLetter(int index) {
        View bar = mActivity.findViewById(R.id.wsb_index);
        // Touches the middle of slot index out of four equal slots: on a 400-pixel bar, index 1
        // gives y = 400 × 1.5 / 4 = 150.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * (index + 0.5f) / 4, 0));
        shadowOf(Looper.getMainLooper()).idle();
        return ((LinearLayoutManager) mList.getLayoutManager()).findFirstVisibleItemPosition();
    }

    private String next() {
        return shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void bookOpensWithSectionsIndexAndShortcuts() throws Exception {
        start();
        assertEquals(PAGE_1, rowsText());
        // Four letters, A to D, are stored, matching the four slots touchLetter divides the bar
        // into.
        assertEquals("ABCD", SPUtils.getPrefString(mActivity, "book_index", ""));
        RecyclerView shortcuts = mActivity.findViewById(R.id.rv_title);
        assertEquals("会话", ((TextView) shortcuts.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("排行榜", ((TextView) shortcuts.getChildAt(4).findViewById(R.id.tv_title)).getText().toString());

        // With AB already stored, a new launch leaves it as AB, so a saved index is not replaced
        // on opening.
        SPUtils.setPrefString(mActivity, "book_index", "AB");
        start();
        assertEquals("AB", SPUtils.getPrefString(mActivity, "book_index", ""));
    }

    @Test
    public void loadMoreAddsPagesUntilAnEmptyOne() throws Exception {
        start();
        scrollToEnd();
        assertEquals(PAGE_1 + " 1Ava 0B 1Ben 1Bob 0C 1Cathy 1Chris", rowsText());
        // Letter 1 is B, and position 13 is its type 0 row, after the twelve rows of PAGE_1 and
        // Ava.
        assertEquals(13, touchLetter(1));
        scrollToEnd();
        scrollToEnd();
        scrollToEnd();
        // Only D and Dave came after page two, and the request list shows pages 1 to 4: page 4
        // came back empty and the last scroll sent no further request.
        assertEquals(PAGE_1 + " 1Ava 0B 1Ben 1Bob 0C 1Cathy 1Chris 0D 1Dave", rowsText());
        assertEquals("[1, 2, 3, 4]", server.requests.stream().map(request -> request.get("p")).filter(p -> p != null).toList().toString());
    }

    @Test
    public void sideBarScrollsToALoadedLetterOnly() throws Exception {
        start();
        // D is not loaded after the first page, so touching it leaves the list at row 0; A jumps
        // to its type 0 row at position 6.
        assertEquals(0, touchLetter(3));
        assertEquals(6, touchLetter(0));
    }

    @Test
    public void stickyHeaderFollowsTheSectionAndHidesAtTheTop() throws Exception {
        start();
        View sticky = mActivity.findViewById(R.id.shc);
        // Scrolling one row height plus 10 pixels makes row 1, the 我的群 row, the first visible one.
        mList.scrollBy(0, mList.getChildAt(0).getHeight() + 10);
        drawFrame();
        assertEquals(View.VISIBLE, sticky.getVisibility());
        assertEquals("我的群", ((TextView) sticky.findViewById(R.id.tv_title)).getText().toString());
        sticky.findViewById(R.id.tv_right_str).performClick();
        assertEquals(ChatGroupActivity.class.getName(), next());
        // Back at the top, the first row is the type 3 客服 row, above every section row, so the
        // next frame hides the header.
        scroll(0);
        drawFrame();
        assertEquals(View.INVISIBLE, sticky.getVisibility());
    }

    @Test
    public void shortcutsOpenTheirScreensByPosition() throws Exception {
        start();
        RecyclerView shortcuts = mActivity.findViewById(R.id.rv_title);
        Class<?>[] screens = {ConversationActivity.class, MembershipLevelActivity.class, CreateGroupActivity.class,
                PosterUpgradeActivity.class, RankActivity.class};
        for (int i = 0; i < screens.length; i++) {
            shortcuts.getChildAt(i).performClick();
            assertEquals(screens[i].getName(), next());
        }
    }

    @Test
    public void rowsOpenAChatWithThePersonOrGroup() throws Exception {
        start();
        // Row 2 is Fruit group, a type 2 row giving a qun chat; row 7 is Adam, type 1, giving a
        // ren chat; each room is r- plus the uid.
        assertEquals("ChatActivity q1 qun Fruit group r-q1", chat(2));
        assertEquals("ChatActivity u2 ren Adam r-u2", chat(7));
    }

    private String chat(int position) {
        scroll(position);
        mList.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent chat = shadowOf(mActivity).getNextStartedActivity();
        return chat.getComponent().getClassName().replaceAll(".*\\.", "") + " " + chat.getStringExtra("sendee_uid") + " "
                + chat.getStringExtra("target") + " " + chat.getStringExtra("nickName") + " " + chat.getStringExtra("room");
    }

    @Test
    public void backClosesTheScreen() throws Exception {
        start();
        mActivity.findViewById(R.id.iv_back).performClick();
        assertTrue(mActivity.isFinishing());
    }
}
