/*
 * Hands Telecom the connection objects for this app's calls. Both callbacks read the call id from
 * the request extras, build a VoipConnection for it, mark it ringing or dialing, and store it in
 * CallManager.currentConnection. Only the outgoing path first starts ActiveCallService in the
 * foreground.
 */
package com.brilanix.eztalk_app.service.call

import android.content.Intent
import android.telecom.Connection
import android.telecom.ConnectionRequest
import android.telecom.ConnectionService
import android.telecom.PhoneAccountHandle

import unnamed.CallManager
import unnamed.VoipConnection

class VoipConnectionService : ConnectionService() {

    override fun onCreateIncomingConnection(
        connectionManagerPhoneAccount: PhoneAccountHandle?,
        request: ConnectionRequest
    ): Connection {
        val extras = request.extras
        // A request without a string call_id throws here, so whoever places the call must put it
        // in the extras.
        val callId = extras.getString("call_id")!!
        val connection = VoipConnection(this, callId)
        connection.setRinging()

        CallManager.currentConnection = connection

        return connection
    }

    override fun onCreateOutgoingConnection(
        connectionManagerPhoneAccount: PhoneAccountHandle?,
        request: ConnectionRequest
    ): Connection {
        val activeIntent = Intent(this, ActiveCallService::class.java)
        startForegroundService(activeIntent)
        val extras = request.extras
        val callId = extras.getString("call_id")!!
        val connection = VoipConnection(this, callId)
        connection.setDialing()

        CallManager.currentConnection = connection

        return connection
    }

}
