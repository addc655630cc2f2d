/*
 * Builds a recipients header made of a semi-transparent summary row naming the participants and a
 * sliding drawer listing them. The handle position drives a crossfade between the summary row and
 * the drawer. Tapping the summary row or any list row clicks the drawer handle. displayData fills
 * both parts from a conversation's participants, or from a roster when no conversation is given,
 * and hides the drawer when there is nothing to show.
 */
package com.rentera.client.view;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.chime.R;
import com.rentera.client.models.Profile;
import com.rentera.client.models.local.ConversationModel;
import com.rentera.client.module.app.Messaging;

import java.util.List;

import thirdparty.widget.MultipleOrientationSlidingDrawer;

/**
 *  gives you a ListView of profiles, which is initially overlaid at alpha over GroupMessaging
 *  drag the handle to expand out a ListView of full profiles
 *  also updates a summary text over GroupMessaging based on your roster or a conversation
 */
public class ExpandingProfileListWidget {

    /**
     * Opacity of the summary row when the drawer is closed. It also scales the drawer's fade while
     * it opens.
     */
    public static final float RECIPIENT_CONTROL_MIN_ALPHA = 0.80f;

    private Context context;
    private ViewGroup container;

    private ImageView recipientsSummaryExpandIndicator;
    private TextView groupName;
    private ListView recipientsList;
    private LinearLayout recipientsSummaryContainer;
    private MultipleOrientationSlidingDrawer drawer;

    private View handle;

    /**
     * Measured width of the summary text, used as the space limit when shortening the joined
     * names. It is 0 until the posted measurement runs.
     */
    private int titleWidth;


    public ExpandingProfileListWidget(Context context, LayoutInflater inflater, ViewGroup container) {
        this.context = context;
        this.container = container;

        View view = inflater.inflate(R.layout.group_msg_recipients, container);

        LinearLayout layout = view.findViewById(R.id.recipients_summary_container);
        recipientsSummaryContainer = layout;
        recipientsSummaryContainer.setAlpha(RECIPIENT_CONTROL_MIN_ALPHA);

        recipientsSummaryExpandIndicator = (ImageView) view.findViewById(R.id.recipients_summary_expand_indicator);

        View drawerView = view.findViewById(R.id.drawer);
        drawer = (MultipleOrientationSlidingDrawer) drawerView;
        // The drawer starts fully transparent, matching the closed state that onHandleMoved keeps.
        drawer.setAlpha(0);

        drawer.setExpansionListener(new MultipleOrientationSlidingDrawer.DrawerExpansionListener() {
            @Override
            public void onHandleMoved(int closedHandleOffset, int openHandleOffset, int actualHandleOffset) {
                // Fraction of the way from the closed to the open handle offset. Example: closed
                // 0, open 200, actual 50 gives 0.25 expanded and 0.75 collapsed. The summary alpha
                // is then 0.8 * 0.75 = 0.6 and the drawer alpha is 0.8 * (0.75 + 0.25 / 0.8) =
                // 0.85; fully open gives summary 0 and drawer 1.
                float pctExpanded = (float) (actualHandleOffset - closedHandleOffset) / (float) (openHandleOffset - closedHandleOffset); // 0 .. 1
                float pctCollapsed = 1.0f - pctExpanded;
                boolean isCollapsed = (actualHandleOffset == closedHandleOffset);

                recipientsSummaryContainer.setAlpha(RECIPIENT_CONTROL_MIN_ALPHA * pctCollapsed);

                // keep the drawer fully transparent while collapsed
                drawerView.setAlpha(isCollapsed ? 0.0f : RECIPIENT_CONTROL_MIN_ALPHA * (pctCollapsed + (pctExpanded / RECIPIENT_CONTROL_MIN_ALPHA)));

                // The expand indicator shows only at the exact closed position.
                recipientsSummaryExpandIndicator.setVisibility(isCollapsed ? View.VISIBLE : View.INVISIBLE);
            }
        });

        handle = (View) view.findViewById(R.id.handle);

        recipientsSummaryContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the summary row acts as a click on the drawer handle.
                handle.performClick();
            }
        });

        groupName = (TextView) view.findViewById(R.id.recipients_summary);
        // Posted so the width is read after the view has been measured; reading it here in the
        // constructor would give 0.
        groupName.post(new Runnable() {
            @Override
            public void run() {
                titleWidth = groupName.getMeasuredWidth();
            }
        });

        recipientsList = (ListView) view.findViewById(R.id.recipients_list);
        recipientsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // A tap on any participant row also clicks the handle.
                handle.performClick();
            }
        });
    }


    // updates the ellipsized summary text and binds the participants to the ListView
    // falls back to the provided roster profiles if no conversation is given

    public boolean displayData(ConversationModel model, List<? extends Profile> roster) {

        // With no conversation and a null or empty roster, this returns false and leaves the
        // previous list and text in place, while the drawer is hidden and the summary row stops
        // responding to taps. A non-null conversation always takes precedence over the roster.
        Messaging messagingModule = Messaging.getInstance(context);
        List<Profile> participants;
        if (model == null) {
            if (roster == null || roster.isEmpty()) {
                recipientsSummaryContainer.setOnClickListener(null);
                drawer.setVisibility(View.INVISIBLE);

                return false;
            }
            participants = messagingModule.participantsExcludingSelf(roster);
        } else {
            participants = messagingModule.participantsExcludingSelf(model.getParticipants());
        }

        drawer.setVisibility(View.VISIBLE);
        // Tap handling is restored here because the empty case removes it.
        recipientsSummaryContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handle.performClick();
            }
        });

        // The same names feed both the drawer's list rows and the joined summary text.
        String[] participantNames = messagingModule.participantNames(participants, true);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.group_msg_recipients_list_item, participantNames);
        recipientsList.setAdapter(adapter);

        String joinedParticipants = messagingModule.getJoinedParticipantNames(participantNames);
        TextPaint paint  = groupName.getPaint();
        // The joined names go through commaEllipsizeParticipants with the summary's paint,
        // titleWidth and the more_participants plural resource. titleWidth is still 0 if this runs
        // before the posted measurement.
        joinedParticipants = messagingModule.commaEllipsizeParticipants(joinedParticipants, paint, titleWidth, R.plurals.more_participants);
        groupName.setText(joinedParticipants);

        return true;
    }

    public void post(Runnable run) {
        // Queues the runnable on the container's UI thread through View.post.
        container.post(run);
    }

    public int getHeight() {
        // Height of the summary row only, not of the drawer.
        return recipientsSummaryContainer.getHeight();
    }
}
