/*
 * Parses an LRC file into the time-indexed lines of its parent. load lets the parent clear state,
 * then reads the file as UTF-8 one line at a time. Metadata tags go into LrcTags, while each
 * [mm:ss.xx] stamp adds one timed line. The start times are then sorted so that index order
 * follows time. Listeners get onParseComplete after a successful read, or onParseError when the
 * file is absent or reading throws.
 */
package com.garvato.core.lyric.lrc;

import com.yy.mobile.util.IoUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.lyric.ListLyricPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LrcLyricPlayer extends ListLyricPlayer {
    /**
     * Title, artist, album and author taken from the header tags; replaced on every load through
     * init.
     */
    private LrcTags tags;

    @Override
    protected void init() {
        super.init();
        tags = new LrcTags();
    }

    @Override
    public void load(String musicFilePath, String lyricPath) {
        // For a non-empty path the parent calls init, which empties the line collections and
        // creates new tags before parsing begins.
        super.load(musicFilePath, lyricPath);
        // 路径为空时父类已回调解析失败
        if (lyricPath == null || lyricPath.isEmpty()) {
            return;
        }
        File file = new File(lyricPath);
        if(file.exists() && file.isFile()){
            FileInputStream inStream = null;
            try {
                inStream = new FileInputStream(file);
                // The file is decoded as UTF-8 whatever encoding it uses.
                InputStreamReader ir = new InputStreamReader(inStream, "utf8");
                BufferedReader br = new BufferedReader(ir);
                String line = null;
                while ((line = br.readLine()) != null) {
                    parse(line); //进行解析
                }
                br.close();

                // Sorting the start times lets the index walk lines in time order even when stamps
                // appear out of order or several share one text line.
                Collections.sort(lineTimes, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer lhs, Integer rhs) {
                        return lhs.compareTo(rhs);
                    }
                });

                if (listener != null){
                    listener.onParseComplete();
                }
            } catch (Exception e) {
                MLogger.error(this, e);
                if (listener != null){
                    listener.onParseError();
                }
            } finally {
                IoUtils.close(inStream);
            }
        } else {
            MLogger.error(this, "16842794 is not exist");
            if (listener != null){
                listener.onParseError();
            }
        }
    }

    private void parse(String line) {
        // Tag lines keep the text between the 4-character prefix and the final character; for
        // example "[ti:Song]" yields "Song".
        if(line.startsWith("[ti:")){
            /* 获取歌曲名字 */
            tags.title= line.substring(4,line.length()-1);
        }else if(line.startsWith("[ar:")){
            /* 获取歌手名字 */
            tags.artist = line.substring(4, line.length() - 1);
        }else if(line.startsWith("[al:")){
            /* 获取专辑*/
            tags.album= line.substring(4,line.length()-1);
        }else if(line.startsWith("[by:")){
            /* 获取歌词作者 */
            tags.author= line.substring(4,line.length()-1);
        }else{
            // Matches stamps of exactly two-digit minutes, two-digit seconds and two-digit
            // hundredths; other stamp formats are ignored.
            Pattern pt = Pattern.compile("\\[(\\d{2}:\\d{2}\\.\\d{2})\\]");

            Matcher matcher = pt.matcher(line);

            // Each stamp on a line adds a separate entry sharing that line's text; for example
            // "[00:12.34][01:05.00]Hello" yields entries at 12340 and 65000, both with "Hello".
            while (matcher.find()) {
                LrcLine lrc = new LrcLine();
                matcher.group();
                matcher.start();
                matcher.end();
                int groups = matcher.groupCount();
                String group = "";
                int time = 0;
                // Only group 1, the stamp without brackets, is converted to a time.
                for (int i = 0; i <= groups; i++) {
                    group = matcher.group(i);
                    if (i == 1){
                        time = parseTime(group);
                    }
                }
                // Splitting on the stamps leaves the lyric as the last piece;
                // "[00:12.34][01:05.00]Hello" splits to "", "", "Hello".
                String[] strs = pt.split(line);
                // A line that holds only stamps splits to nothing once trailing empty pieces are
                // dropped, so its text becomes "".
                if (strs.length == 0){
                    lrc.setText("");
                }
                for (int i = 0; i < strs.length; i++) {
                    if(i == strs.length - 1){
                        lrc.setText(strs[i]);
                    }
                }

                // The line number equals the count of entries already added, so it starts at 0 and
                // counts in file order.
                lrc.setLineNumber(lineTimes.size());
                lineTimes.add(time);
                linesByTime.put(time, lrc);
                MLogger.info(this, group + " " + time + " " + lrc.toString());
            }
        }
    }

    /**
     * Converts mm:ss.xx to milliseconds, with hundredths multiplied by 10; for example "01:05.20"
     * gives 60000 + 5000 + 200 = 65200.
     */
    private int parseTime(String time) {
        String[] min = time.split(":");
        int m = Integer.parseInt(min[0]);

        String[] sec = min[1].split("\\.");
        int s = Integer.parseInt(sec[0]);
        int ms = Integer.parseInt(sec[1]);
        int t = m * 60 * 1000 + s * 1000 + ms * 10;
        return t;
    }

    @Override
    public void destroy() {
        super.destroy();
        if(tags != null){
            tags = null;
        }
    }
}
