/*
 * Applies a template session built from Root to a bare FragmentActivity whose content is a frame
 * with the channel_template id, then checks the components the session placed. Root builds a Room
 * container with a Chat under the slot id and a Card popup under key 1, and stores all three in
 * static fields that each test reads. applyTemplate runs before every test and replaces them. The
 * tests cover placement and lookups, a popup's show and hide, and removing and re-adding a live
 * component by class name, idling the main looper after each step so fragment changes have run.
 */
package com.yy.mobile.ui.basicchanneltemplate;

import com.ixnofen.host.AppRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixnofen.R;
import com.yy.mobile.ui.basicchanneltemplate.behavior.IComponentLoadBehavior;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponentContainer;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentBehavior;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentRoot;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ShowableComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A template session applied to a room screen: its components placed, found and shown. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTemplateSessionTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    /**
     * The id of the frame Room creates, and also the key Chat is registered under, so Chat lands
     * in that frame.
     */
    static final int CHAT_SLOT = R.id.status_layout;

    public interface ChatBehavior extends ComponentBehavior {
    }

    /**
     * A component with an empty view, findable through ChatBehavior.
     */
    public static class Chat extends Component implements ChatBehavior {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(inflater.getContext());
        }
    }

    public static class Card extends PopupComponent {
    }

    /** The room's container, told of each component that made its view. */
    public static class Room extends ChannelComponentContainer implements IComponentLoadBehavior {
        /**
         * Each component reported through onComponentLoad, in order.
         */
        final List<ChannelComponent> loaded = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A root frame holding one child frame with the CHAT_SLOT id, giving the component
            // registered under that id a place to go.
            FrameLayout root = new FrameLayout(inflater.getContext());
            FrameLayout slot = new FrameLayout(inflater.getContext());
            slot.setId(CHAT_SLOT);
            root.addView(slot);
            return root;
        }

        @Override
        public void onComponentLoad(ChannelComponent component) {
            loaded.add(component);
        }
    }

    /**
     * The session receives only Root's class, so the parts Root builds go to static fields where
     * the tests can reach them.
     */
    public static class Root implements ComponentRoot {
        static Room room;
        static Chat chat;
        static Card card;

        @Override
        public Fragment getContent() {
            return room;
        }

        @Override
        public void registerComponents(ChannelTemplateSession session) {
            room = new Room();
            chat = new Chat();
            card = new Card();
            // Chat is keyed by its slot id; the card is keyed by 1, which matches no view in
            // Room's layout.
            SparseArray<ChannelComponent> components = new SparseArray<>();
            components.put(CHAT_SLOT, chat);
            components.put(1, card);
            room.setComponents(components);
            // The parts are set on the room before the room registers with the session.
            room.registerComponents(session);
        }

        @Override
        public List<ChannelComponent> getIncludedComponents() {
            // The container's component list; the last test counts it to see whether a component
            // was added.
            return room.getIncludeComponents();
        }
    }

    private ChannelTemplateSession session;

    @Before
    public void applyTemplate() {
        // Built through AppRunner.screen, so the closeScreens in the teardown reaches it.
        FragmentActivity activity = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        FrameLayout host = new FrameLayout(activity);
        // The host frame carries the channel_template id and is already the activity's content
        // when the template is applied.
        host.setId(R.id.channel_template);
        activity.setContentView(host);
        session = ChannelTemplateSessionManager.getInstance().newSession(Root.class);
        session.applyTemplate(activity.getSupportFragmentManager());
        // Idled so the fragment transactions started by applyTemplate run before any test looks.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void placesEachComponentInItsSlotAndFindsItByBehaviour() {
        // The chat view's parent is the slot Room made, identified by its id.
        assertEquals(CHAT_SLOT, ((View) Root.chat.getView().getParent()).getId());
        assertTrue(Root.chat.isComponentCreated());
        assertSame(session, Root.chat.getTemplate());
        assertTrue(Root.room.loaded.contains(Root.chat));
        assertSame(Root.chat, session.findComponentByInterface(ChatBehavior.class));
        assertSame(Root.chat, session.getBehavior(ChatBehavior.class));
        // a popup is not placed: it waits to be shown
        assertFalse(Root.card.isAdded());
    }

    @Test
    public void popupShowsWithItsArgumentsUntilHidden() {
        ShowableComponent card = session.findComponentByClass(Card.class);
        Bundle args = new Bundle();
        args.putLong("extra_anchor_uid", 42L);
        // Shown with an anchor id of 42 in its arguments; after idling, its dialog must be up and
        // the arguments must be the ones given.
        card.show(args);
        ShadowLooper.idleMainLooper();
        assertTrue(card.isShowing());
        assertTrue(Root.card.getDialog().isShowing());
        assertEquals(42L, Root.card.getArguments().getLong("extra_anchor_uid"));

        card.hide();
        ShadowLooper.idleMainLooper();
        assertFalse(card.isShowing());
        assertFalse(Root.card.isAdded());
    }

    @Test
    public void aPopupHiddenRightAfterShowDoesNotAppear() {
        ShowableComponent card = session.findComponentByClass(Card.class);
        card.show(new Bundle());
        // Hidden before the looper runs the show, so the card must never be added.
        card.hide();
        ShadowLooper.idleMainLooper();
        assertFalse(Root.card.isAdded());
    }

    @Test
    public void liveComponentsAreHiddenRemovedAndAddedByClassName() {
        // Visibility is set by the simple class name, while remove and add below take the full
        // name.
        Root.room.setComponentVisibility("Chat", View.GONE);
        ShadowLooper.idleMainLooper();
        assertTrue(Root.chat.isHidden());

        Root.room.removeComponent(Chat.class.getName());
        ShadowLooper.idleMainLooper();
        assertFalse(Root.chat.isAdded());

        Root.room.addComponent(Chat.class.getName());
        ShadowLooper.idleMainLooper();
        Chat added = session.findComponent(Chat.class);
        // The added Chat is a new instance, resumed and given the same session; its view sits two
        // levels under the room's view.
        assertTrue(added != Root.chat && added.isResumed());
        assertSame(session, added.getTemplate());
        assertSame(Root.room.getView(), added.getView().getParent().getParent());

        // a class that is no component is not added
        int before = Root.room.getIncludeComponents().size();
        // Checked right after the call without idling: the count of included components must stay
        // as it was.
        Root.room.addComponent("com.example.NoSuchComponent");
        assertEquals(before, Root.room.getIncludeComponents().size());
    }
}
