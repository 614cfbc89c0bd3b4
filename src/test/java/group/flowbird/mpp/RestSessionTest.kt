/*
 * Checks how Rest keeps a signed-in session against a local MppServer, which is started before
 * each test and closed after it. The test signs in while the server issues access tokens with a
 * zero lifetime, so the token it holds has already expired. It then expects the first vehicle call
 * to succeed anyway. It then installs a JWT with a refresh token the server never issued, and
 * expects the call to end as an HttpResult.Error carrying 401.
 */
package group.flowbird.mpp

import group.flowbird.mpp.model.jwt.JwtResponse
import group.flowbird.mpp.repository.BaseRepository
import group.flowbird.mpp.rest.HttpResult
import group.flowbird.mpp.rest.Rest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.mpp.MppServer

/** The signed-in session Rest keeps: the JWT on each call, refreshed once on a 401. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationParkeon::class)
class RestSessionTest {

    private lateinit var server: MppServer

    @Before
    fun pointAtStandIn() {
        server = startMppServer()
    }

    @After
    fun stop() = server.close()

    @Test
    fun expiredAccessTokenIsRefreshedButARefusedRefreshLeavesThe401() = runOnMainLooper {
        val repository = ApplicationParkeon.rootComponent!!.flowbirdRepository()
        // A zero lifetime makes the tokens from this sign-in expired from the start.
        server.setAccessTokenLifetimeSeconds(0)
        assertTrue(repository.loginWithEmail("driver@example.com", "Parking2024") is HttpResult.Success)
        assertTrue(repository.getJwt("driver@example.com", "Parking2024") is HttpResult.Success)
        // Tokens issued after this point last an hour.
        server.setAccessTokenLifetimeSeconds(3600)

        val vehicles = BaseRepository.safeApiCall { Rest.api.getVehicles("10001", "van", 1, 10) }
        assertEquals(1, (vehicles as HttpResult.Success).data?.size)

        // The server does not know this refresh token, so its refresh is refused.
        Rest.setJwt(JwtResponse("expired.access.token", "unknown.refresh.token"))
        val refused = BaseRepository.safeApiCall { Rest.api.getVehicles("10001", null, 1, 10) }
        assertEquals(401, (refused as HttpResult.Error).code)
    }
}
