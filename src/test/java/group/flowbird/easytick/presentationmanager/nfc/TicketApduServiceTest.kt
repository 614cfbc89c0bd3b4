/*
 * Tests send command APDUs as hex straight to TicketApduService.processCommandApdu and compare the
 * hex answers, whose last four hex digits are the status word. Before each test a DataBlockStore
 * on the application context is filled with three blocks built by block(): a ticket valid now, an
 * expired ticket and a pass without dates. The service is created after the store is filled. The
 * tests cover select, read by id, filtered lists, headers by type, update, answers split over GET
 * RESPONSE, and the statuses for malformed, unknown or oversized commands.
 */
package group.flowbird.easytick.presentationmanager.nfc

import group.flowbird.easytick.presentationmanager.nfc.utils.BytesUtils
import group.flowbird.easytick.sdk.DataBlockStore
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.time.Instant
import java.time.temporal.ChronoUnit

/**
 * A reader talking to the phone's ticket presentation: select, read, update and the error statuses.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TicketApduServiceTest {

    private lateinit var service: TicketApduService
    private lateinit var store: DataBlockStore

    /**
     * The JSON is built by hand because reads are compared to it as exact strings. A null date
     * becomes the literal null, and an Instant is quoted in its ISO-8601 form.
     */
    private fun block(id: String, type: String, start: Instant?, end: Instant?) =
        """{"id":"$id","operatorId":"OP1","category":"Bus","type":"$type","json":{"id":"$id","datablockStatus":"DISTRIBUTED",""" +
            """"datablockData":{"code":"BUS","startDate":${start?.let { "\"$it\"" }},"endDate":${end?.let { "\"$it\"" }}}}}"""

    /**
     * The command goes in with null extras, and the reply bytes come back as an uppercase-or-not
     * hex string depending on BytesUtils, compared as written here.
     */
    private fun send(hex: String): String = BytesUtils.bytesArrayToHexString(service.processCommandApdu(BytesUtils.hexStringToBytesArray(hex), null))

    private fun text(hex: String) = String(BytesUtils.hexStringToBytesArray(hex))

    private fun hex(text: String) = BytesUtils.bytesArrayToHexString(text.toByteArray())

    /** A command with short Lc and data. */
    private fun command(header: String, data: String) = header + "%02X".format(data.length / 2) + data

    /**
     * Taken once per test instance, and the three blocks below are dated around it.
     */
    private val now = Instant.now().truncatedTo(ChronoUnit.MILLIS)
    private val valid = block("DB-1", "TICKET", now.minusSeconds(60), now.plusSeconds(3600))
    private val expired = block("DB-2", "TICKET", now.minusSeconds(7200), now.minusSeconds(3600))
    private val pass = block("DB-3", "PASS", null, null)

    @Before
    fun setUp() {
        store = DataBlockStore(RuntimeEnvironment.getApplication())
        store.replaceAll(mapOf("DB-1" to valid, "DB-2" to expired, "DB-3" to pass))
        service = Robolectric.buildService(TicketApduService::class.java).create().get()
    }

    @Test
    fun readerSelectsReadsAndUpdatesStoredTickets() {
        // An application id the service does not answer to gets 6A82, and the expected one gets
        // 9000.
        assertEquals("6A82", send(command("00A40400", "F0FFFFFFFFFFFF")))
        assertEquals("9000", send(command("00A40400", "F0010203040506")))

        // Reading by id returns the stored JSON text unchanged, followed by 9000.
        val read = send(command("00B00000", hex("DB-1")))
        assertEquals(valid, text(read.dropLast(4)))
        assertEquals("9000", read.takeLast(4))
        assertEquals("6A82", send(command("00B00000", hex("DB-9"))))

        // With P1 set to 01 and no data, only DB-1 is listed. DB-2 ended an hour ago, and DB-3 has
        // no dates.
        val validOnly = JSONArray(text(send("00B2010000").dropLast(4)))
        assertEquals(1, validOnly.length())
        assertEquals("DB-1", validOnly.getJSONObject(0).getString("id"))
        // With P1 00 and a type as data, blocks are chosen by type instead.
        val passes = JSONArray(text(send(command("00B20000", hex("PASS"))).dropLast(4)))
        assertEquals("DB-3", passes.getJSONObject(0).getString("id"))

        // Headers of one type, each after its two-byte length.
        val headers = send(command("00CA0000", hex("TICKET"))).dropLast(4)
        // The first four hex digits give the first header's length in bytes, so its text spans
        // twice that many hex digits after them.
        val firstLength = headers.take(4).toInt(16)
        assertEquals("""{"id":"DB-1","operatorId":"OP1","category":"Bus","type":"TICKET"}""", text(headers.substring(4, 4 + 2 * firstLength)))

        val updated = block("DB-1", "TICKET", now.minusSeconds(60), now.plusSeconds(60))
        // Update data is a one-byte id length, 04 for the four bytes of DB-1, then the id and the
        // new JSON. The store then holds the new text.
        assertEquals("9000", send(command("00D60000", "04" + hex("DB-1") + hex(updated))))
        assertEquals(updated, store.get("DB-1"))
    }

    @Test
    fun longDataIsSentInPartsThroughGetResponse() {
        // Nine tickets make the list longer than one answer holds.
        store.replaceAll((1..9).associate { "DB-$it" to block("DB-$it", "TICKET", now, now.plusSeconds(60)) })
        // Le 80 asks for 128 bytes. While the status starts with 61 more data waits, and each part
        // carries 256 hex digits, which is 128 bytes.
        var answer = send("00B2000080")
        val data = StringBuilder()
        while (answer.takeLast(4).startsWith("61")) {
            assertEquals(256, answer.length - 4)
            data.append(answer.dropLast(4))
            answer = send("00C0000080")
        }
        assertEquals("9000", answer.takeLast(4))
        data.append(answer.dropLast(4))
        assertEquals(9, JSONArray(text(data.toString())).length())
        // Once everything has been sent, a further GET RESPONSE gets 6985.
        assertEquals("6985", send("00C0000000"))
    }

    @Test
    fun malformedAndUnknownCommandsGetTheirStatus() {
        // A command shorter than a four-byte header gets 6700.
        assertEquals("6700", send("00A4"))
        // Here Lc 0A promises ten data bytes, but only three follow, which also gets 6700.
        assertEquals("6700", send("00B000000AAABBCC"))
        // An instruction the service does not handle gets 6D00.
        assertEquals("6D00", send("00200000"))
        // An update whose id length byte is 00 also gets 6700.
        assertEquals("6700", send(command("00D60000", "00" + hex("x"))))
        // A 40,000-character type makes the stored text that long, and reading it gets 6400.
        store.put("DB-9", block("DB-9", "x".repeat(40_000), now, now))
        assertEquals("6400", send(command("00B00000", hex("DB-9"))))
    }
}
