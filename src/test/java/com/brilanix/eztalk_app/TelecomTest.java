/*
 * Checks the Telecom side of calls: VoipConnectionService creating incoming and outgoing
 * connections, VoipConnection state changes and the ActiveCallService foreground service. Each
 * created connection is published in the static CallManager.currentConnection, which the tests
 * read back.
 */
package com.brilanix.eztalk_app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.DisconnectCause;

import com.brilanix.eztalk_app.service.call.ActiveCallService;
import com.brilanix.eztalk_app.service.call.VoipConnectionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.CallManager;
import unnamed.VoipConnection;

@RunWith(RobolectricTestRunner.class)
public class TelecomTest {
    /**
     * JUnit builds a new test instance per test, so every test gets its own freshly set up
     * service.
     */
    private final VoipConnectionService service = Robolectric.setupService(VoipConnectionService.class);

    /**
     * Only the call_id extra is set; the account handle and address are null, so the service must
     * work without them.
     */
    private ConnectionRequest request(String callId) {
        Bundle extras = new Bundle();
        extras.putString("call_id", callId);
        return new ConnectionRequest(null, null, extras);
    }

    @Test
    public void activeCallServiceRunsInForegroundUntilTimeout() {
        ActiveCallService callService = Robolectric.buildService(ActiveCallService.class).create().startCommand(0, 1).get();
        // The service must enter the foreground with notification id 101 on fgs_call_channel,
        // typed as both a phone call and microphone use.
        assertEquals(101, shadowOf(callService).getLastForegroundNotificationId());
        assertEquals("fgs_call_channel", shadowOf(callService).getLastForegroundNotification().getChannelId());
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL | ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE,
                callService.getForegroundServiceType());
        // Reaching the foreground-service time limit makes the service stop itself.
        callService.onTimeout(1, callService.getForegroundServiceType());
        assertTrue(shadowOf(callService).isStoppedBySelf());
    }

    @Test
    public void incomingRequestRingsAndBecomesCurrent() {
        Connection connection = service.onCreateIncomingConnection(null, request("c1"));
        assertEquals(Connection.STATE_RINGING, connection.getState());
        assertSame(connection, CallManager.currentConnection);
        assertEquals("c1", CallManager.currentConnection.callId);
    }

    @Test
    public void outgoingRequestStartsActiveCallServiceAndDials() {
        // An outgoing call also needs the foreground service, so creating one starts
        // ActiveCallService.
        Connection connection = service.onCreateOutgoingConnection(null, request("c2"));
        assertEquals(Connection.STATE_DIALING, connection.getState());
        assertSame(connection, CallManager.currentConnection);
        assertEquals(ActiveCallService.class.getName(),
                shadowOf(service.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void connectionAnswersRejectsAndDisconnects() {
        VoipConnection call = new VoipConnection(service, "c3");
        call.onAnswer();
        assertEquals(Connection.STATE_ACTIVE, call.getState());
        // A local hang-up records DisconnectCause.LOCAL, while rejecting a call records REJECTED.
        call.onDisconnect();
        assertEquals(Connection.STATE_DISCONNECTED, call.getState());
        assertEquals(DisconnectCause.LOCAL, call.getDisconnectCause().getCode());

        VoipConnection rejected = new VoipConnection(service, "c4");
        rejected.onReject();
        assertEquals(DisconnectCause.REJECTED, rejected.getDisconnectCause().getCode());
    }
}
