/*
 * Photo sources the login photo screen can open, passed unchanged to the router.
 */
package ru.quarevio.client.modules.loginphoto.data

enum class LoginPhotoSourceType {
    FACEBOOK,
    VK,
    GALLERY,
    CAMERA
}
