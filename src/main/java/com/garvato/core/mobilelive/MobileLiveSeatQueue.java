package com.garvato.core.mobilelive;

import java.util.List;

/**
 * This is not a CoreMarker; it is reached by casting the MobileLiveInviteList core.
 * stopAfterRequest calls reset on every call.
 */
public interface MobileLiveSeatQueue {
    void reset();

    void clearSeats();

    void refreshSeats();

    void occupySeat(StickerInfo seat);

    void freeSeat(StickerInfo seat);

    void lockSeat(StickerInfo seat);

    void unlockSeat(StickerInfo seat);

    void setSeatEnabled(boolean enabled);

    void setSeatAutoFill(boolean enabled);

    void setSeatCount(int count);

    boolean isSeatFull();

    boolean isSeatEmpty();

    boolean hasSeat(StickerInfo seat);

    StickerInfo getSeat(int index);

    int getSeatCount();

    List<StickerInfo> getSeats();

    List<StickerInfo> getSeatRange(int start, int end);

    List<StickerInfo> getSeatsByType(int type);

    // The face sticker screens' names for the calls above (MobileLiveStickerCoreImpl keeps the
    // selected index, the stickers by type and the cache of applied stickers).

    default void setSelectedPosition(int position) {
        setSeatCount(position);
    }

    default int getSelectedPosition() {
        return getSeatCount();
    }

    default List<StickerInfo> getStickers(int type) {
        return getSeatsByType(type);
    }

    default void applySticker(StickerInfo sticker) {
        occupySeat(sticker);
    }

    default boolean clearSticker(StickerInfo sticker) {
        return hasSeat(sticker);
    }

    default List<StickerInfo> getStickerList() {
        return getSeats();
    }

    default void clearStickers() {
        refreshSeats();
    }

    // The face sticker component's names: the seat-full flag is the sticker being applied, the
    // seat-empty flag the face sticker switched on.

    default boolean isStickerProcessing() {
        return isSeatFull();
    }

    default void setStickerProcessing(boolean processing) {
        setSeatEnabled(processing);
    }

    default boolean isFaceStickerActive() {
        return isSeatEmpty();
    }

    void setCurrentSticker(StickerInfo sticker);
}
