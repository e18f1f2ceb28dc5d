/*
 * Builds the stored UserInfo from the profile and the login's tokens and derives the token end
 * time from expiresIn; a null email is stored as an empty string.
 */
package mapper

import com.galveria.vrplay.http.bean.login.LoginBean
import com.galveria.vrplay.module.account.UserInfo
import com.galveria.vrplay.module.login.model.UserInfoVO

/** The user kept by LoginManager: the server's user info with the tokens of the login. */
fun toUserInfo(info: UserInfoVO, login: LoginBean) = UserInfo(
    info.uid, info.email ?: "", info.nickName, info.avatar, login.refreshToken, login.token, login.expiresIn,
    login.getEndTime(login.expiresIn)
)

/**
 * Delegates to the top-level toUserInfo.
 */
object UserInfoMapper {
    fun toUserInfo(info: UserInfoVO, login: LoginBean) = mapper.toUserInfo(info, login)
}
