package net.telnorel.ns.repository

import io.reactivex.rxkotlin.subscribeBy
import net.telnorel.app.AppTestRunner
import net.telnorel.app.TestSupport.server
import net.telnorel.app.TestSupport.waitUntil
import net.telnorel.ns.entity.ChatMessage
import net.telnorel.ns.repository.remote.SocketComm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import standin.StandInServer

/** The repository layer against the stand-in server: SMS login, an article comment, and a chat line over socket.io. */
@RunWith(AppTestRunner::class)
class StandInContractTest {

    @Test
    fun smsLoginThenCommentAndChat() {
        val repo = RepoCore.accountRepo
        val phone = StandInServer.DEMO_PHONE
        assertEquals(true, repo.checkPhoneRegistered("86", phone).data)
        assertEquals(true, repo.requestSMSCode("86", phone).data)
        assertNull(repo.verifySMSCode("000000", "86", phone).data)
        val otp = repo.verifySMSCode(StandInServer.SMS_CODE, "86", phone).data!!
        val profile = repo.login(otp.account, otp.password, otp.type).data!!
        assertEquals(StandInServer.DEMO_UID.toString(), profile.userID)

        val articleId = server.articleIds().first()
        val text = "comment ${System.nanoTime()}"
        assertEquals(true, RepoCore.cmsRepo.postComment(articleId, text).data)
        assertEquals(text, server.comments(articleId).last()["body"])
        assertTrue(RepoCore.cmsRepo.getCommentListByTime(articleId).data!!.any { it.content == text })

        val matchId = server.liveMatch("nba").toString()
        val received = mutableListOf<ChatMessage>()
        SocketComm.newChatMsg.subscribeBy(onNext = { received.add(it) })
        var history: List<ChatMessage>? = null
        SocketComm.chatHistory.subscribeBy(onNext = { history = it })
        SocketComm.initSocket()
        SocketComm.joinChannel(matchId)
        waitUntil { history != null }
        val line = "chat ${System.nanoTime()}"
        SocketComm.postMessage(matchId, line)
        waitUntil { received.any { it.message == line && it.uid == profile.userID } }
        assertEquals(line, server.chat(matchId.toInt()).last()["msg"])
        SocketComm.release()
    }
}
