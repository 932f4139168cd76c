/*
 * Robolectric tests of the live class screen, StudyClassActivty. Each test builds a LiveRoom whose
 * teacher client posts the live thread and holds its own websocket, then logs the student in and
 * enters the room from the thread page. The tests act on the student's screen and check the
 * outcome on that screen or in what the teacher's client received, through room.await, room.last
 * and room.heard. host.settle follows each UI action so queued work runs before the checks. The
 * Relay thread sits between the app and the room's websocket so a test can cut that connection.
 */
package com.dradera.club.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dradera.club.AppHost;
import com.dradera.club.R;
import com.dradera.club.fragment.StudyClassFragment;
import com.dradera.club.utils.PreferenceUtils;
import com.dradera.club.view.pulltorefreshview.PullToRefreshListView;
import com.garrora.media.widget.VideoView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The live class room, entered from a live thread's page: history and pages, a text, an image and
 * a voice clip sent to the teacher's client, 送花, a blocked member, the teacher's page turns, the
 * video form, materials, a websocket that drops.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveClassJobsTest {

    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    private final AppHost host = new AppHost();

    /**
     * Set by each test, directly or through enter, and closed after the host; it stays null when a
     * test fails before a room is built, hence the check in close.
     */
    private LiveRoom room;

    @After
    public void close() {
        host.close();
        if (room != null) {
            room.close();
        }
    }

    /** The teacher's room with these uploads, joined by the student (phones 1390000150n, 1390000160n). */
    private StudyClassActivty enter(int n, String teacher, String student, String subject, Object... files) throws Exception {
        // Phones are the fixed prefixes with n appended: n=2 gives 13900001502 for the teacher and
        // 13900001602 for the student, so each test uses its own accounts.
        room = new LiveRoom(teacher, "1390000150" + n, subject, files);
        return join(n, student, subject);
    }

    /**
     * Needs room set first: logs the student in, then taps from the feed through the thread page
     * into the room.
     */
    private StudyClassActivty join(int n, String student, String subject) throws Exception {
        host.launchAs(student, "1390000160" + n, "secret1");
        return room.enter(host, subject);
    }

    /**
     * Trims each visible text before the exact compare, so whitespace around a message's text
     * still counts as shown.
     */
    private boolean shown(String text) {
        for (String t : host.texts()) {
            if (t.trim().equals(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A 40x30 RGB PNG encoded in memory, all pixels left at zero; it serves as the content
     * wherever a test needs an image upload.
     */
    static byte[] png() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void historyShowsTheLatestPageAndPullingDownAddsTheOlderOne() throws Exception {
        // The 25 messages are each awaited before the student joins, so all of them are history.
        // The screen first holds the latest 20, point 6 to point 25, and the pull-down loads the
        // other 5 in front, putting point 1 at index 0.
        room = new LiveRoom("tina_lv", "13900001500", "Cell biology live");
        for (int i = 1; i <= 25; i++) {
            room.say("point " + i);
        }
        StudyClassActivty screen = join(0, "stan_lv", "Cell biology live");
        assertEquals(20, screen.mMsgs.size());
        assertEquals("point 6", screen.mMsgs.get(0).getMessage());
        assertEquals("point 25", screen.mMsgs.get(19).getMessage());
        ((PullToRefreshListView) screen.findViewById(R.id.class_list)).setRefreshing();
        host.settle();
        assertEquals(25, screen.mMsgs.size());
        assertEquals("point 1", screen.mMsgs.get(0).getMessage());
    }

    @Test
    public void aTextSentReachesTheTeacherUntilTheTeacherBlocksItsSender() throws Exception {
        StudyClassActivty screen = enter(1, "tess_lv", "sami_lv", "Genetics live");
        ((EditText) screen.findViewById(R.id.webview_input)).setText("What is a gene?");
        screen.findViewById(R.id.webview_send).performClick();
        host.settle();
        // await returns the teacher's copy of the message; its username shows the server credited
        // it to the student.
        assertEquals("sami_lv", room.await("What is a gene?").getString("username"));
        assertTrue(shown("What is a gene?"));
        room.say("A unit of heredity");
        host.settle();
        assertTrue(shown("A unit of heredity"));
        // The 送花 action must reach the teacher's client as a command 92 frame carrying this text.
        LiveRoom.nav(screen, "送花");
        host.settle();
        room.await(92, "sami_lv 送了一朵花");
        // the teacher blocks the student
        room.send(201, new JSONObject().put("uid", room.await("What is a gene?").getString("uid")));
        // Waiting for the command 92 notice ensures the block has gone through before the second
        // question is sent.
        room.await(92, "已屏蔽 sami_lv");
        ((EditText) screen.findViewById(R.id.webview_input)).setText("Second question");
        screen.findViewById(R.id.webview_send).performClick();
        host.settle();
        // Checked against every message the teacher's client has received so far.
        assertFalse(room.heard.toString().contains("Second question"));
    }

    @Test
    public void aLectureHidesTheListenersInputAndTheTeachersImageOpensTheFullScreenSlides() throws Exception {
        // lecture posts the thread with the lecture flag on and two slides, and show adds a
        // separate image message that is not one of the slides.
        room = LiveRoom.lecture("tali_lv", "13900001507", "Lecture live", "s1.png", png(), "s2.png", png());
        room.show("board.png", png());
        StudyClassActivty screen = join(7, "sol_lv", "Lecture live");
        // A command 6 frame from the teacher with content "1" must turn the student's slide pager
        // to index 1.
        room.send(6, new JSONObject().put("content", "1"));
        host.settle();
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.class_img)).getCurrentItem());
        // In a lecture the input bar is gone, and the image action only raises the toast checked
        // next.
        assertEquals(View.GONE, screen.findViewById(R.id.input_layout).getVisibility());
        LiveRoom.nav(screen, "图片");
        assertEquals("讲座中仅主讲人可发言", ShadowToast.getTextOfLatestToast());
        // The row just after the list's header views holds the board image sent by show; clicking
        // its image must open StudyClassFragment under the tag fullscreen.
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.class_list)).getRefreshableView();
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.talk_img).performClick();
        host.settle();
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("fullscreen") instanceof StudyClassFragment);
    }

    @Test
    public void theTeachersPageTurnReachesTheRoom() throws Exception {
        room = new LiveRoom("tomas_lv", "13900001509", "Anatomy live", "s1.png", png(), "s2.png", png());
        // Writing the saved account and password before launch logs the app in as the teacher, so
        // the page turn below comes from the teacher's side.
        PreferenceUtils.setAccount("tomas_lv");
        PreferenceUtils.setPSD("secret1");
        host.launch();
        StudyClassActivty screen = room.enter(host, "Anatomy live");
        ((ViewPager) screen.findViewById(R.id.class_img)).setCurrentItem(1);
        host.settle();
        // Moving the pager to index 1 must send a command 6 frame whose data is "1", the same
        // shape the lecture test sends toward the student.
        room.await(6, "1");
    }

    @Test
    public void anImageFromTheGalleryIsUploadedAndReachesTheTeacher() throws Exception {
        StudyClassActivty screen = enter(2, "tara_lv", "sven_lv", "Botany live");
        // Written into the app's files dir so the picked Uri points at a real file.
        File photo = new File(screen.getFilesDir(), "leaf.png");
        Files.write(photo.toPath(), png());
        LiveRoom.nav(screen, "图片");
        // The dialog_two choice starts the gallery pick that the result below answers.
        host.clickDialog(R.id.dialog_two);
        // the gallery app answers with the picked photo
        shadowOf(screen).receiveResult(new Intent(Intent.ACTION_PICK)
                        .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picked image first goes to a preview screen, and confirming there returns to the
        // room and sends it.
        Activity preview = host.settle();
        assertTrue(preview instanceof PreviewActvity);
        preview.findViewById(R.id.preview_ok).performClick();
        assertTrue(host.settle() instanceof StudyClassActivty);
        assertFalse(ShadowToast.showedToast("文件获取失败,请重试"));
        // Type 2 is an image message; its url must point into the server's attach store.
        JSONObject sent = room.last("2");
        assertEquals("sven_lv", sent.getString("username"));
        assertTrue(sent.getString("url").contains("/attach/"));
    }

    @Test
    public void aRecordedVoiceClipIsUploadedAndReachesTheTeacher() throws Exception {
        StudyClassActivty screen = enter(3, "tomi_lv", "sara_lv", "Zoology live");
        // the device plays the clips: the one recorded, the one coming back from the room
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        LiveRoom.nav(screen, "语音");
        // Start, then check the stop radio button and settle; after that the accept button must be
        // visible.
        screen.findViewById(R.id.voiceStartBtn).performClick();
        ((RadioButton) screen.findViewById(R.id.voice_stop)).setChecked(true);
        host.settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.voiceAcBtn).getVisibility());
        screen.findViewById(R.id.voiceAcSend).performClick();
        host.settle();
        // Type 4 is a voice message, and the uploaded file name ends in voice.wav.
        JSONObject clip = room.last("4");
        assertEquals("sara_lv", clip.getString("username"));
        assertTrue(clip.getString("url").endsWith("voice.wav"));
        // the clip played is kept where the room looks before downloading it again
        assertTrue(new File(ImageLoader.getInstance().getDiskCache().getDirectory(),
                clip.getString("url").replace("/", "_")).exists());
    }

    @Test
    public void theVideoFormPlaysTheRecording() throws Exception {
        // Four bytes are enough for the upload because the player is told the media's length
        // below.
        StudyClassActivty screen = enter(5, "tove_lv", "seth_lv", "Recorded lecture", "lecture.mp4", new byte[] {0, 0, 0, 24});
        VideoView video = screen.findViewById(R.id.video_view);
        assertEquals(View.VISIBLE, video.getVisibility());
        // Registers a 60000 ms length for the exact url of the room's first upload.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(room.files.get(0))), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // the system creates the view's surface once it is shown
        SurfaceView surface = (SurfaceView) video.getChildAt(0);
        // Each callback of the fake holder is told the surface exists, which is what lets the
        // video view begin playing.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        host.settle();
        assertTrue(video.isPlaying());
    }

    @Test
    public void aMaterialChosenIsSentToTheRoom() throws Exception {
        // The room's one upload is slide.png; position 2 of the materials grid must be that file,
        // as the sent url ending in /slide.png shows.
        StudyClassActivty screen = enter(4, "tuva_lv", "saul_lv", "Chemistry live", "slide.png", png());
        LiveRoom.nav(screen, "资料");
        Activity materials = host.settle();
        assertTrue(materials instanceof SourceActivity);
        GridView grid = materials.findViewById(R.id.source_gv);
        grid.getAdapter().getView(2, null, grid).performClick();
        Activity preview = host.settle();
        assertTrue(preview instanceof PreviewActvity);
        preview.findViewById(R.id.preview_ok).performClick();
        assertTrue(host.settle() instanceof StudyClassActivty);
        JSONObject sent = room.last("2");
        assertEquals("saul_lv", sent.getString("username"));
        assertTrue(sent.getString("url").endsWith("/slide.png"));
    }

    @Test
    public void aDroppedWebsocketGivesUpAfterItsRetriesAndJoinsAgainThroughTheServer() throws Exception {
        // One message is said before the student joins, so it is already in history when the room
        // opens.
        room = new LiveRoom("thea_lv", "13900001506", "Physics live");
        room.say("before the drop");
        host.launchAs("sune_lv", "13900001606", "secret1");
        Relay relay = new Relay(room.port());
        // The link's ws address is rewritten to the relay's port, so the app's websocket runs
        // through the relay rather than straight to the room.
        StudyClassActivty screen = room.enter(host, "Physics live", "127.0.0.1:" + relay.server.getLocalPort());
        assertEquals("before the drop", screen.mMsgs.get(0).getMessage());
        // drop closes the relay's listener and every piped socket, so the app's connection breaks
        // and no retry on the relay's port can connect again.
        relay.drop();
        room.say("while away");
        host.settle();
        // The error view must stay hidden, and the message said during the outage must arrive as
        // the second entry, so the app rejoined without the relay.
        assertEquals(View.GONE, screen.findViewById(R.id.class_error).getVisibility());
        assertEquals("while away", screen.mMsgs.get(1).getMessage());
    }

    /** A loopback relay to the room's websocket: the network path that drops. */
    private static final class Relay extends Thread {
        /**
         * Port 0 lets the system choose a free port and the backlog is 5; binding to loopback
         * keeps it local, and the test reads the port back with getLocalPort.
         */
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        /**
         * Holds every accepted and outgoing socket so drop can close them; it is copy-on-write
         * because run adds to it while drop iterates from the test thread.
         */
        private final List<Socket> open = new CopyOnWriteArrayList<>();
        private final int target;

        /**
         * Starts itself as a daemon thread, so a blocked accept does not keep the JVM alive.
         */
        Relay(int target) throws IOException {
            this.target = target;
            setDaemon(true);
            start();
        }

        @Override
        public void run() {
            // Each accepted client gets a fresh connection to target and two pipe threads, one per
            // direction. The loop ends only when accept throws, which drop causes by closing the
            // listener.
            try {
                while (true) {
                    Socket in = server.accept();
                    Socket out = new Socket(InetAddress.getLoopbackAddress(), target);
                    open.add(in);
                    open.add(out);
                    pipe(in, out);
                    pipe(out, in);
                }
            } catch (IOException e) {
                // dropped
            }
        }

        /**
         * Copies bytes until the source ends or a socket closes. Closing a socket's stream closes
         * the socket, so one direction ending tears down its pair.
         */
        private void pipe(Socket from, Socket to) {
            Thread t = new Thread(() -> {
                try (InputStream i = from.getInputStream(); OutputStream o = to.getOutputStream()) {
                    i.transferTo(o);
                } catch (IOException e) {
                    // dropped
                }
            });
            t.setDaemon(true);
            t.start();
        }

        /**
         * The listener is closed first, so no new connection is accepted while the open sockets
         * are closed.
         */
        void drop() throws IOException {
            server.close();
            for (Socket s : open) {
                s.close();
            }
        }
    }
}
