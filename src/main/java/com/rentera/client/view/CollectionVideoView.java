/*
 * Lays out meeting video tiles in a RecyclerView grid. Display ids passed to onAddTrack and
 * onRemoveTrack are kept sorted in allVideoDisplayIdList. Each change rebuilds displayIdList,
 * adding the self id 0 when there is room and capping it at 8 tiles, then tears down every bound
 * tile, sets the span count from the orientation layout tables and rebinds all positions. Binding
 * records each tile by display id in videoTilesMap and sizes its container to fit one grid cell at
 * the configured aspect ratio. Self-tile state (video enabled, limit reached, full screen) is
 * pushed into the self tile, and tile clicks are forwarded to a listener.
 */
package com.rentera.client.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.chime.R;
import com.rentera.client.XLog;
import com.rentera.client.models.Feature;
import com.rentera.client.module.app.SessionManager;
import com.rentera.client.module.sys.XSysInfoModule;
import com.rentera.client.video.VideoViewListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CollectionVideoView extends FrameLayout implements VideoViewListener {

    private static final String TAG = "CollectionVideoView";
    /**
     * Highest display id onAddTrack accepts; larger ids are dropped.
     */
    private static final int MAX_VIDEOS = 16;
    /**
     * Cap on displayIdList size. It also keeps the list size, used as the row index into the
     * nine-row layout tables, within 0 to 8.
     */
    private static final int MAX_SUPPORTED_VIDEO_TILES = 8;
    /**
     * Display id reserved for the local user's own video tile.
     */
    private static final int SELF_DISPLAY_ID = 0;
    /**
     * Span count used until the first id update sets one from the layout tables.
     */
    private static final int INITIAL_SPAN_COUNT = 1;

    private RecyclerView mCollectionView;
    private VideoCollectionAdapter mAdapter;
    private boolean myVideoEnabled;
    private boolean videoLimitReached;
    private boolean isFullScreen;

    private VideoTile.VideoTileClickListener listener;
    /**
     * Tiles keyed by display id. Entries are added as the adapter binds positions, and the map is
     * replaced with an empty one on each id update.
     */
    private Map<Integer, VideoTile> videoTilesMap;
    /**
     * Ids actually shown, in adapter position order. It is null until the first update; until then
     * the adapter reports no items and there is no self tile.
     */
    private List<Integer> displayIdList;
    /**
     * Every accepted track id, in ascending order and without duplicates.
     */
    private List<Integer> allVideoDisplayIdList;
    private Context context;
    private Activity activity;

    GridLayoutManager mLayoutManager;

    /**
     * Following are the layout recommendations how screen should be when max video tiles are on screen
     *  1x1
     *  1x1
     *  1x2
     *  1x3
     *  1x4
     *  2x3
     *  2x3
     *  2x4
     *  2x4
     **/
    private static final int[][] PORTRAIT_LAYOUT = {
            {1, 1,},
            {1, 1},
            {1, 2},
            {1, 3},
            {1, 4},
            {2, 3},
            {2, 3},
            {2, 4},
            {2, 4},
    };
    /**
     * Following are the layout recommendations how screen should be when max video tiles are on screen
     *  1x1
     *  1x1
     *  2x1
     *  2x2
     *  2x2
     *  3x2
     *  3x2
     *  4x2
     *  4x2
     **/
    private static final int[][] LANDSCAPE_LAYOUT = {
            {1, 1,},
            {1, 1},
            {2, 1},
            {2, 2},
            {2, 2},
            {3, 2},
            {3, 2},
            {4, 2},
            {4, 2},
    };


    /**
     * Inflates the layout and attaches the adapter with a one-column grid. It also resolves the
     * hosting Activity, which the adapter later uses for screen size and orientation.
     */
    public CollectionVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        videoTilesMap = new HashMap<>();
        allVideoDisplayIdList = new ArrayList<>();

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.collection_video_view, this, true);
        mCollectionView = (RecyclerView) root.findViewById(R.id.collection_view);
        mAdapter = new VideoCollectionAdapter(this);

        mLayoutManager = new GridLayoutManager(context, INITIAL_SPAN_COUNT);

        mCollectionView.setLayoutManager(mLayoutManager);
        mCollectionView.setAdapter(mAdapter);

        activity = getActivity();
    }

    /**
     * isShow means the local camera is off, and it is stored inverted as myVideoEnabled. If the
     * self tile is displayed, it gets the stored session profile, and the enable button is hidden
     * whenever the video limit has been reached.
     */
    public void showEnableVideoButton(boolean isShow) {
        myVideoEnabled = !isShow;
        VideoTile tile = getSelfVideoTile();

        if (tile != null) {
            isShow = videoLimitReached ? false : isShow;
            tile.setProfile(SessionManager.getInstance(context).getStoredSession());
            tile.configureUIElements(isShow, isFullScreen);
        }
    }

    @Override
    public void setMyVideoEnabled(boolean isVideoEnabled) {
        // Enabled video means no enable button, hence the inversion.
        showEnableVideoButton(!isVideoEnabled);
    }

    public void setVideoLimitReached(boolean isLimitReached) {
        XLog.i(TAG, "setVideoLimitReached with isLimitReached = " + isLimitReached);
        // Only stored here. It takes effect at the next id update, where it decides whether the
        // self tile is added, and at the next showEnableVideoButton call.
        videoLimitReached = isLimitReached;
    }

    public void onFullScreenChange(boolean isOnFullScreen) {
        XLog.i(TAG, "onFullScreenChange with isFullScreen = " + isOnFullScreen);
        isFullScreen = isOnFullScreen;
        VideoTile tile = getSelfVideoTile();

        if (tile != null) {
            tile.setProfile(SessionManager.getInstance(context).getStoredSession());
            // The enable button is shown when local video is off, taken from the last stored
            // myVideoEnabled.
            tile.configureUIElements(!myVideoEnabled, isFullScreen);
        }
    }

    public void updateSelfVideoMirror() {
        getSelfVideoTile();
    }

    public void setVideoTileClickListener(VideoTile.VideoTileClickListener listener) {
        this.listener = listener;
    }

    /**
     * Tears down every tile bound since the last id update; the map itself is kept.
     */
    public void tearDown() {
        Iterator videoTiles = videoTilesMap.entrySet().iterator();

        while (videoTiles.hasNext()) {
            Map.Entry pair = (Map.Entry) videoTiles.next();
            VideoTile tile = (VideoTile) pair.getValue();

            tile.tearDown();
        }
    }


    public void onEnableVideoClicked() {
        if (listener != null) {
            listener.onEnableVideoClicked();
        }
    }

    public void onSwitchCameraClicked() {
        if (listener != null) {
            listener.onSwitchCameraClicked();
        }
    }

    /**
     * Walks the ContextWrapper chain from the view's context to the hosting Activity, returning
     * null if none is found.
     */
    private Activity getActivity() {
        for (Context ctx = getContext(); ctx instanceof ContextWrapper; ctx = ((ContextWrapper) ctx).getBaseContext()) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
        }
        return null;
    }

    private VideoTile getSelfVideoTile() {
        // A tile is returned only while id 0 is displayed. Even then it can be null until the
        // adapter has bound that position, because each update empties the map.
        if (displayIdList != null && displayIdList.contains(SELF_DISPLAY_ID)) {
            return videoTilesMap.get(SELF_DISPLAY_ID);
        }
        return null;
    }

    /**
     * Handles the added track from the meeting
     */
    private void onAddTrack(int displayId) {
        XLog.i(TAG, "onAddTrack with displayId = " + displayId);
        // Fast return for video that we don't render anyway
        if ((displayId < SELF_DISPLAY_ID) || (displayId > MAX_VIDEOS)) {
            return;
        }
        // A repeated id is ignored, so it causes no rebuild.
        if (!allVideoDisplayIdList.contains(displayId)) {
            allVideoDisplayIdList.add(displayId);
            Collections.sort(allVideoDisplayIdList);
            mAdapter.updateCurrentDisplayIds();
        }
    }


    /**
     * Handles the removed track from the meeting
     */

    private void onRemoveTrack(int displayId) {
        XLog.i(TAG, "onRemoveTrack with displayId = " + displayId);
        if (allVideoDisplayIdList.contains(displayId)) {
            // Boxing the id selects remove(Object) rather than remove(int index).
            allVideoDisplayIdList.remove(new Integer(displayId));
            mAdapter.updateCurrentDisplayIds();
        }
    }

    /**
     * Adapter whose positions map one to one onto displayIdList. It also rebuilds that list and
     * sizes each tile.
     */
    public class VideoCollectionAdapter extends RecyclerView.Adapter<VideoCollectionAdapter.ViewHolder> {

        private CollectionVideoView collectionView;

        /**
         * Constructs an instance of the adapter
         */
        private VideoCollectionAdapter(CollectionVideoView view) {
            collectionView = view;
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            private VideoTile tile;
            private FrameLayout tileContainer;

            public ViewHolder(View view) {
                super(view);
                tile = view.findViewById(R.id.tile);
                // Tile clicks go to the enclosing view, which forwards them to its listener.
                tile.setVideoTileClickListener(collectionView);
                tileContainer = view.findViewById(R.id.tile_container);
                // The holder's views are not recycled, so a tile view is not reused for another
                // display id.
                setIsRecyclable(false);
            }
        }

        @Override
        public VideoCollectionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.video_collection_item, parent, false);
            CollectionVideoView.VideoCollectionAdapter.ViewHolder holder = new CollectionVideoView.VideoCollectionAdapter.ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(VideoCollectionAdapter.ViewHolder holder, int position) {
            int displayId = displayIdList.get(position);
            // Registers the tile so later self-tile state changes can reach it.
            videoTilesMap.put(displayId, holder.tile);

            if (displayId == SELF_DISPLAY_ID) {
                updateSelfVideoMirror();
            }

            int tileHeight = getContainerHeight() / getModifiedRowCount();
            int tileWidth = getContainerWidth() / getModifiedColumnCount();

            double aspectRatio = getAspectRatio();

            // Each cell is the full-screen size divided by the table's rows and columns. The
            // container is then fitted inside the cell with height = width * aspectRatio. Example:
            // 1080x1920 portrait with 3 tiles uses {1, 3}, giving cells 1080 wide and 640 high;
            // 640 < 1080 * 0.5625 = 607.5 is false, so the width is 1080 and the height is 607.
            if (tileHeight < tileWidth * aspectRatio) {
                holder.tileContainer.getLayoutParams().height = tileHeight;
                holder.tileContainer.getLayoutParams().width = (int) (tileHeight / aspectRatio);
            } else {
                holder.tileContainer.getLayoutParams().height = (int) (tileWidth * aspectRatio);
                holder.tileContainer.getLayoutParams().width = tileWidth;
            }
        }

        @Override
        public int getItemCount() {
            // Zero before the first update, while displayIdList is still null.
            return displayIdList != null ? displayIdList.size() : 0;
        }

        /**
         * updates the current displayIds and resets the video tiles.
         */
        private void updateCurrentDisplayIds() {
            XLog.i(TAG, "updateCurrentDisplayIds");
            List<Integer> tempList = new ArrayList<>(allVideoDisplayIdList);
            // The self tile is put at position 0 only when some other id exists and the limit is
            // not reached; with no tracks the list stays empty.
            if (!tempList.contains(SELF_DISPLAY_ID) && !videoLimitReached && tempList.size() > 0) {
                tempList.add(0, SELF_DISPLAY_ID);
            }

            // Over the cap, the self tile is dropped first, then the highest ids are cut. Example:
            // 9 remote ids plus self give 10; removing self leaves 9, and trimming keeps the 8
            // lowest.
            if (tempList.size() > MAX_SUPPORTED_VIDEO_TILES) {
                tempList.remove(new Integer(SELF_DISPLAY_ID));
                if (tempList.size() > MAX_SUPPORTED_VIDEO_TILES) {
                    tempList.subList(MAX_SUPPORTED_VIDEO_TILES, tempList.size()).clear();
                }
            }

            // The new list is in place before the span count and the rebind read its size.
            displayIdList = tempList;

            // Every old tile is torn down and the map reset, because notifyDataSetChanged rebinds
            // all positions and re-registers their tiles.
            Iterator videoTiles = videoTilesMap.entrySet().iterator();

            while (videoTiles.hasNext()) {
                Map.Entry pair = (Map.Entry) videoTiles.next();
                VideoTile tile = (VideoTile) pair.getValue();
                tile.tearDown();
            }

            videoTilesMap = new HashMap<>();

            int columnCount = getModifiedColumnCount();
            mLayoutManager.setSpanCount(columnCount);
            notifyDataSetChanged();
        }

        /**
         * The table row is indexed by the number of shown tiles, so row 0 covers an empty list,
         * and entry 0 is the column count. Example: 5 tiles in landscape gives {3, 2}, so 3
         * columns.
         */
        private int getModifiedColumnCount() {
            return getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT ? PORTRAIT_LAYOUT[displayIdList.size()][0] : LANDSCAPE_LAYOUT[displayIdList.size()][0];
        }

        /**
         * The second entry of the same row is the row count, which divides the screen height.
         */
        private int getModifiedRowCount() {
            return getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT ? PORTRAIT_LAYOUT[displayIdList.size()][1] : LANDSCAPE_LAYOUT[displayIdList.size()][1];
        }

        /**
         * Method to provide the container height
         */
        private int getContainerHeight() {
            // Uses the full-screen display size from XSysInfoModule, not the view's own measured
            // size.
            return XSysInfoModule.getInstance(activity).getFullscreenDimensions(activity.getWindowManager().getDefaultDisplay()).y;
        }

        /**
         * Method to provide the container width
         */
        private int getContainerWidth() {
            return XSysInfoModule.getInstance(activity).getFullscreenDimensions(activity.getWindowManager().getDefaultDisplay()).x;
        }

        /**
         * Utility method to get current screen orientation
         */
        private int getScreenOrientation() {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Orientation comes from the current display metrics, not the configuration; a square
            // display counts as portrait.
            boolean isPortrait = metrics.widthPixels <= metrics.heightPixels;

            if (isPortrait) {
                return Configuration.ORIENTATION_PORTRAIT;
            } else {
                return Configuration.ORIENTATION_LANDSCAPE;
            }

        }

        /**
         * Gets the right aspect ration (height / width, 16:9 or 4:3)
         */
        private double getAspectRatio() {
            // Height over width: 0.5625 is 9/16 and 0.75 is 3/4.
            return Feature.isAspectRatio169EnabledForUser(context) ? 0.5625 : 0.75;
        }
    }


}
