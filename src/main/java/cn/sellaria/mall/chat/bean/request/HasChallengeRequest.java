/*
 * Carries an image as a Base64 string together with its name. Base64 text is about 4/3 of the raw
 * size, so a 30,000-byte image becomes a 40,000-character string.
 */
package cn.sellaria.mall.chat.bean.request;

public class HasChallengeRequest extends MyRequest {
    private String image_base64_str;
    private String image_name;
    public HasChallengeRequest(){
        setServerUrl("https://api.mall.example/api/mobile/interface.do");
    }

    public String getImage_base64_str() {
        return image_base64_str;
    }

    public String getImage_name() {
        return image_name;
    }

    public void setImage_base64_str(String image_base64_str) {
        this.image_base64_str = image_base64_str;
    }

    public void setImage_name(String image_name) {
        this.image_name = image_name;
    }

}
