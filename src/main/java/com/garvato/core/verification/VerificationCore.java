/*
 * Runs an image verification-code exchange. Server responses arrive in onReceive, which keeps at
 * most one pendingVerify holding the id, task id and decoded image of the current challenge, and
 * tells IVerificationClient listeners to show or dismiss the dialog. The three interface methods
 * build a VerifyRequest from that pending state with requestType 0 to submit, 1 to cancel or 2 for
 * a new image. Each does nothing until a response has created the pending state. The state is
 * cleared by a dismiss action or by cancelVerify.
 */
package com.garvato.core.verification;

import android.graphics.Bitmap;

import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageRequest;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

/**
 * 验证码验证
 *
 */
public class VerificationCore extends AbstractBaseCore implements IVerificationCore {

    /**
     * Null means no challenge is open, and all three request methods then return without sending.
     */
    private PendingVerify pendingVerify;

    private class PendingVerify {
        public Bitmap codeImage = null;
        public int taskId;
        public String id;

        /**
         * Overwrites all three fields from the response. taskId is narrowed to int here and
         * wrapped back into Uint32 when a request is built.
         */
        public void load(VerificationProtocols.VerifyResponse packet) {
            this.id = packet.id;
            this.taskId = packet.taskId.intValue();
            this.codeImage = decodeImage(packet.imageBytes);
        }
    }

    /**
     * Registering as a client lets CoreManager deliver packets to onReceive. Registering the
     * protocol classes lets incoming bytes become VerifyResponse objects.
     */
    public VerificationCore() {
        CoreManager.addClient(this);
        VerificationProtocols.registerProtocols();
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase packet) {
        if (packet == null) {
            return;
        }

        // Only packets with the verification service id and the response command are cast. The
        // cast relies on the registry mapping those ids to VerifyResponse; all other packets are
        // ignored.
        if (packet.getAppId().equals(VerificationProtocols.ServiceIds.SVC_VERIFY) &&
                packet.getSubAppId().equals(VerificationProtocols.VerifyResponse.RESPONSE_CMD)) {
            final VerificationProtocols.VerifyResponse response = (VerificationProtocols.VerifyResponse) packet;
            // Only result code 0 changes state or notifies clients. Codes 120, 121 and 123 are
            // only logged, and any other code or verify action is ignored, so pendingVerify stays
            // as it was.
            switch (response.resultCode.intValue()) {
                case 0:
                    switch (response.verifyAction.intValue()) {
                        case 0:
                            MLogger.info(this, "[verification].[result:dismissDialog]");
                            //清理验证码信息
                            if (pendingVerify != null) {
                                // Action 0 ends the challenge, so later submit, cancel or change
                                // calls send nothing.
                                pendingVerify = null;
                            }
                            notifyClients(IVerificationClient.class, "dismissDialog");
                            break;
                        case 1:
                            MLogger.info(this, "[verification].[result:need code].id=" + response.id);
                            // A second need-code response while a challenge is open is dropped, so
                            // the dialog keeps its current image and id.
                            if (pendingVerify != null) {
                                break;
                            }
                            pendingVerify = new PendingVerify();
                            pendingVerify.load(response);
                            MLogger.info(this, "[verification].[result:alertdialog].id=" + response.id);
                            notifyClients(IVerificationClient.class, "showVerityDialog", 0, pendingVerify.codeImage);
                            break;
                        case 2:
                            MLogger.info(this, "[verification].[result:code error].id=" + response.id);
                            // Actions 2 and 3 create the state if it is missing and always reload
                            // it, so clients get the new id, task id and image. They differ only
                            // in the status passed to clients: 2 for action 2 and 4 for action 3.
                            if (pendingVerify == null) {
                                pendingVerify = new PendingVerify();
                            }
                            pendingVerify.load(response);
                            notifyClients(IVerificationClient.class, "showVerityDialog", 2, pendingVerify.codeImage);
                            break;
                        case 3:
                            MLogger.info(this, "[verification].[result:req new code].id=" + response.id);
                            if (pendingVerify == null) {
                                pendingVerify = new PendingVerify();
                            }
                            pendingVerify.load(response);
                            notifyClients(IVerificationClient.class, "showVerityDialog", 4, pendingVerify.codeImage);
                            break;
                    }
                    break;
                case 120:
                    MLogger.info(this, "[verification].error=120");
                    break;
                case 121:
                    MLogger.info(this, "[verification].error=121");
                    break;
                case 123:
                    MLogger.info(this, "[verification].error=123");
                    break;
            }
        }
    }

    /**
     * Any decode failure is caught as a Throwable and null is returned, so clients may be notified
     * with a null image.
     */
    private Bitmap decodeImage(byte[] imageBytes) {
        MLogger.info(this, "[verification].imageSize=" + (imageBytes == null ? 0 : imageBytes.length));
        Bitmap image = null;
        try {
            image = ImageRequest.decodeBitmap(imageBytes, DecodeOptions.getDefaultOptions());
        } catch (Throwable e) {
            MLogger.error(this, "[verification].error=" + e.getMessage());
            //解码失败后尝试回收内存
            System.gc();
        }
        return image;
    }

    @Override
    public void submitVerifyCode(String code) {
        if (pendingVerify != null) {
            VerificationProtocols.VerifyRequest request = new VerificationProtocols.VerifyRequest();
            request.id = pendingVerify.id;
            request.taskId = new Uint32(pendingVerify.taskId);
            request.code = code;
            request.requestType = new Uint32(0);
            MLogger.info(this, "[verification].[executeVerify]"
                    + " id=" + request.id
                    + ",taskId=" + request.taskId
                    + ",code=" + code
                    + ",uid=" + CoreManager.getAuthCore().getUserId());
            // pendingVerify is kept after a submit, so a following code-error response can reload
            // it and changeImageCode still works.
            sendEntRequest(request);
        }
    }

    @Override
    public void cancelVerify() {
        if (pendingVerify != null) {
            VerificationProtocols.VerifyRequest request = new VerificationProtocols.VerifyRequest();
            request.id = pendingVerify.id;
            request.taskId = new Uint32(pendingVerify.taskId);
            request.requestType = new Uint32(1);
            MLogger.info(this, "[verification].[cancelVerify]"
                    + " id=" + request.id
                    + ",taskId=" + request.taskId
                    + ",uid=" + CoreManager.getAuthCore().getUserId());
            // Cleared only after sending, so this request still carries the id and task id.
            // Afterwards calls do nothing until a new need-code or error response creates fresh
            // state.
            sendEntRequest(request);
            //清理验证码信息
            if (pendingVerify != null) {
                pendingVerify = null;
            }
        }
    }

    @Override
    public void changeImageCode() {
        if (pendingVerify != null) {
            VerificationProtocols.VerifyRequest request = new VerificationProtocols.VerifyRequest();
            request.id = pendingVerify.id;
            request.taskId = new Uint32(pendingVerify.taskId);
            request.requestType = new Uint32(2);
            MLogger.info(this, "[verification].[reqChangeImageCode]"
                    + " id=" + request.id
                    + ",taskId=" + request.taskId
                    + ",uid=" + CoreManager.getAuthCore().getUserId());
            // pendingVerify is left as is; any new image arrives later through onReceive, which
            // reloads it.
            sendEntRequest(request);
        }
    }
}
