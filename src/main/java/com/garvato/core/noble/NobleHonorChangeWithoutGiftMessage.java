/*
 * Turns a noble honour-change event that carries no gift into a channel message. The event
 * constructor reads type, honour and uid directly, and reads the other values from the event's
 * extend string map. It uses the type to pick which extra counters to parse: type 5 fills the
 * login-day sum, and type 6 fills noble months and total spending. Honour and spending are both
 * divided by 10 with integer truncation. The copy constructor lets the parent copy first, then
 * copies the six fields declared here.
 */
package com.garvato.core.noble;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.channel.ChannelMessage;

/**
 * 
 * 贵族广播信息（荣誉头衔获得，无礼物礼）
 * 
 */
@DontProguardClass
public class NobleHonorChangeWithoutGiftMessage extends ChannelMessage {
    
    public int messageType;

    public int logionDaySum;

    public int allMoney;

    public int increaseHonor;

    public int bigpayMonth;
    
    public String source;

    /**
     * The guarded block never runs, since Boolean.FALSE unboxes to false; it only gives the
     * constructor a reference to Hack.
     */
    public NobleHonorChangeWithoutGiftMessage() {
        this.text = "123";
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    public NobleHonorChangeWithoutGiftMessage(NobleProtocol.NobleHonourChangedEvent event) {

        this.text = "123";
        
        this.messageType = event.type.intValue();
        this.increaseHonor = event.honour.intValue();
        // Integer division truncates, so an honour of 1234 is stored as 123.
        this.increaseHonor = increaseHonor / 10;
        this.uid = event.uid.longValue();
        this.source = event.extend.get("source");
        if(source == null){
            source = "MOB";
        }
        
        // Each extend value is parsed only when its key is present; a present but non-numeric
        // value makes Integer.valueOf throw NumberFormatException.
        if (event.extend.get("nobleLevel") != null) {
            this.nobleLevel = Integer.valueOf(event.extend.get("nobleLevel"));
        }

        if (this.messageType == 5) {
            // 累计登录天数
            if (event.extend.get("sum_day")!= null) {
                this.logionDaySum = Integer.valueOf(event.extend.get("sum_day"));
            }
        } else if(this.messageType == 6){
            // 贵族月数与累计消费
            if (event.extend.get("nobel_month")!= null) {
                this.bigpayMonth = Integer.valueOf(event.extend.get("nobel_month"));
            }

            if (event.extend.get("nobel_consum") != null) {
                this.allMoney =Integer.valueOf(event.extend.get("nobel_consum"));
            }
        }
        // This runs for every type. For any type but 6, allMoney is still 0 and stays 0. For type
        // 6, a nobel_consum of 2505 becomes 250.
        this.allMoney = allMoney / 10;
        
    }

    /**
     * Fields declared in ChannelMessage are left to super(src); only the fields declared in this
     * class are copied below.
     */
    public NobleHonorChangeWithoutGiftMessage(NobleHonorChangeWithoutGiftMessage src) {
        super(src);
        this.messageType = src.messageType;
        this.logionDaySum = src.logionDaySum;
        this.allMoney = src.allMoney;
        this.increaseHonor = src.increaseHonor;
        this.bigpayMonth = src.bigpayMonth;
        this.source = src.source;
    }
    
    @Override
    public String toString(){
        return "ChannelMessage{ nickname='" + nickname
        + "', text='" + text
        + "', uid=" + uid
        + ", sid=" + sid
        + ", nobleLevel=" + nobleLevel
        + ", messagetype=" + messageType
        + ", logionDaySum=" + logionDaySum
        + ", allMoney=" + allMoney
        + ", increaseHonor=" + increaseHonor
        + ", source+" + source
        + "}";
    } 

}
