/*
 * A channel message whose normal formatted nickname is blanked, while getFormatTailNick still
 * exposes the parent's formatted nickname.
 */
package com.yy.mobile.ui.publicchat;

import com.yy.mobile.util.DontProguardClass;
import com.garvato.core.channel.ChannelMessage;

@DontProguardClass
public class EnterChannelMessage extends ChannelMessage{
    public EnterChannelMessage(){
        
    }
    public EnterChannelMessage(EnterChannelMessage m){
        super(m);
       
    }
    @Override
    public String getFormatNick(){
        return "";
    }
    
    
    public String getFormatTailNick(){
        return super.getFormatNick();
    }
    

}
