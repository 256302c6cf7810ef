/*
 * Decides whether the daily upload is due, and how long to wait before the next check. sendIfDue
 * follows the same pattern as the standard check in AllDataUploader, but with its own cached
 * times. It adds a per-install random offset that is kept in preferences. computeNextSlot rounds a
 * time up to a multiple of 24 hours since the epoch and subtracts an offset, so the random offset
 * moves the daily slot up to 12 hours either side of that boundary.
 */
package com.raltatia.datacollection.sending;

import com.raltatia.datacollection.RaltaTiaNdcSdk;
import com.raltatia.datacollection.utils.PreferenceManager;
import com.raltatia.datacollection.utils.Utils;

import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class DailySendingConfig
{
    private static long lastCheckTime;
    /**
     * 13 hours (46,800,000 ms) lies outside the range that getRandomOffset can draw, so it marks
     * an offset not yet loaded or chosen.
     */
    private static Integer randomOffset = 3600000 * 13;
    static long lastSendTime;

    static boolean sendIfDue()
    {
        boolean shouldSend = false;

        long HOUR = 3600000L;
        if (!Utils.isInstallationIdInvalid())
        {
            if (lastCheckTime == 0)
            {
                SendingDatabase.getInstance();
                lastCheckTime = SendingDatabase.getLastCheckTime(SendSingleDatabase.SendSchedule.DAILY);
            }

            if (System.currentTimeMillis() >= (lastCheckTime + HOUR))
            {
                if (lastSendTime == 0)
                {
                    SendingDatabase.getInstance();
                    lastSendTime = SendingDatabase.getLastSendTime(SendSingleDatabase.SendSchedule.DAILY);
                }

                // Without a stored send time, set the last send time two days before the first install.
                if (lastSendTime == 0)
                {
                    lastSendTime = Utils.getFirstInstallTime(RaltaTiaNdcSdk.appContext) - (2 * 24 * HOUR);
                }
                else if (lastSendTime > System.currentTimeMillis())
                {
                    SendingDatabase.getInstance();
                    SendingDatabase.resetSendTimes(SendSingleDatabase.SendSchedule.DAILY);
                }

                long datePeriod = HOUR * 24;

                int randomOffset = getRandomOffset();

                long nextSlot = computeNextSlot(lastSendTime, randomOffset);

                // The interval passed to isSendDue is the gap from the last send to the next slot,
                // and the window end is that gap plus 16 hours. Example: with an offset of 2 h and
                // a last send at 20:00 on a boundary day, the slot is 22:00, the interval is 2 h
                // and the window end is 2 + 24 − 8 = 18 h.
                long uploadWindowEnd = (nextSlot - lastSendTime) + datePeriod - 8 * HOUR;
                shouldSend = SendingConfig.getInstance().isSendDue(lastSendTime, nextSlot - lastSendTime, uploadWindowEnd);

                if (shouldSend)
                {
                    lastSendTime = System.currentTimeMillis();

                    final Timer timer = new Timer();
                    TimerTask enoughTime = new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            lastSendTime = 0;
                            timer.cancel();
                        }
                    };
                    long TEN_SECONDS = 10 * 1000;
                    timer.schedule(enoughTime, TEN_SECONDS);
                }

            }

        }
        return shouldSend;
    }

    private static long computeNextSlot(long time, long offset)
    {
        long datePeriod = 24 * 3600000L;
        // Rounds up to the next multiple of 24 h; a time exactly on a boundary stays where it is.
        long nextSlot = (long) Math.ceil(((double) time) / ((double) datePeriod));
        nextSlot = (nextSlot * datePeriod) - offset;

        // Example: a time of 23:00 with an offset of 2 h gives a boundary at 24:00 and a slot at
        // 22:00, which is behind the time, so the result becomes 22:00 the next day.
        if (nextSlot < time)
        {
            // If the slot is already behind the given time, use the following day's slot.
            nextSlot += datePeriod;
        }
        return nextSlot;
    }

    private static int getRandomOffset()
    {
        // The preference is read only while the cached value is null or the sentinel. Once a real
        // offset is cached, it is reused for the rest of the process.
        if (randomOffset == null || randomOffset == 3600000 * 13)
        {
            randomOffset = PreferenceManager.getPreferences().getInt("pref_random_12_hour_offset", 3600000 * 13);
            if (randomOffset == 3600000 * 13)
            {
                Random randomGenerator = new Random();
                // nextInt(86,400,000) minus 43,200,000 gives an offset from −43,200,000 up to
                // 43,199,999 ms.
                randomOffset = randomGenerator.nextInt(24 * 3600000) - (12 * 3600000);
                // commit writes synchronously, so the same offset is read back after a restart.
                PreferenceManager.getPreferences().edit().putInt("pref_random_12_hour_offset", randomOffset).commit();
            }
        }

        return randomOffset;
    }

    public static long getTimeUntilNextSend(long currentTimeInDay)
    {
        long HOUR = 3600000L;
        long HOURS_24 = HOUR * 24;

        // The time zone's current offset from UTC is used as the slot offset. For a zone two hours
        // ahead, the slot is the next boundary minus 7,200,000 ms.
        long nextSend = computeNextSlot(currentTimeInDay, TimeZone.getDefault().getOffset(System.currentTimeMillis()));
        long timeBeforeSlot = nextSend - currentTimeInDay - (1 * HOUR);

        // Shift the time before the local day boundary by the random offset.
        long checkTime = timeBeforeSlot + getRandomOffset();

        // Adds or removes one day to wrap the result: −2 h becomes 22 h, and 25 h becomes 1 h.
        if (checkTime < 0)
        {
            checkTime += HOURS_24;
        }

        if (checkTime > HOURS_24)
        {
            checkTime -= HOURS_24;
        }

        return checkTime;
    }
}
