/*
 * Groups integer codes for report formats, review states, reasons, subjects and media types as
 * nested holders of static constants, plus one string tag. Nothing here holds state or logic.
 */
package com.garvato.core.report;

public class ReportConstants {

	public static final String REPORT_TAG="rpt&RA@";

	/**
	 * Tells a text report apart from a screenshot report.
	 */
	public static class ReportFormat {
		/**
		 * 文字
		 */
		public static final int TEXT = 1;
		/**
		 * 截图
		 */
		public static final int SCREENSHOT = 2;

		public ReportFormat() {
		}
	}

	/**
	 * The review states run from PENDING (1) to SERVER_AUDITED (6). They are plain codes, and
	 * nothing here enforces an order of transitions between them.
	 */
	public static class ReportState {
		/**
		 * 已发送请求，未处理
		 */
		public static final int PENDING = 1;
		/**
		 * 审核中
		 */
		public static final int AUDITING = 2;
		/**
		 * 审核通过
		 */
		public static final int APPROVED = 3;
		/**
		 * 审核未通过
		 */
		public static final int REJECTED = 4;
		/**
		 * 服务器审核中
		 */
		public static final int SERVER_AUDITING = 5;
		/**
		 * 服务器审核完成
		 */
		public static final int SERVER_AUDITED = 6;

		public ReportState() {
		}
	}

	/**
	 * Ids 1 to 5 carry the same labels as the fallback reason list that ReportConfigCore builds
	 * when a config response fails. NONE (6) marks that no reason was picked, and SPAM (7) comes
	 * after it.
	 */
	public static class ReportReason {
		/**
		 * 政治敏感
		 */
		public static final int POLITICS = 1;
		/**
		 * 色情低俗
		 */
		public static final int PORN = 2;
		/**
		 * 广告骚扰
		 */
		public static final int ADVERTISING = 3;
		/**
		 * 人身攻击
		 */
		public static final int PERSONAL_ATTACK = 4;
		/**
		 * 其他
		 */
		public static final int OTHER = 5;
		/**
		 * 未选择
		 */
		public static final int NONE = 6;
		/**
		 * 垃圾营销
		 */
		public static final int SPAM = 7;

		public ReportReason() {
		}
	}

	/**
	 * NONE is 6 here as well, the same number as ReportReason.NONE, so a raw int must be read
	 * against the right group.
	 */
	public static class ReportSubject {
		/**
		 * 歌曲
		 */
		public static final int SONG = 1;
		/**
		 * 舞蹈
		 */
		public static final int DANCE = 2;
		/**
		 * 个人(用户)
		 */
		public static final int PERSON = 3;
		/**
		 * 小窗
		 */
		public static final int SMALL_WINDOW = 4;
		/**
		 * 评论
		 */
		public static final int COMMENT = 5;
		/**
		 * 未选择
		 */
		public static final int NONE = 6;
		/**
		 * 歌手
		 */
		public static final int SINGER = 7;
		/**
		 * 录音
		 */
		public static final int RECORDING = 8;

		public ReportSubject() {
		}
	}

	/**
	 * MIXED (5) marks content that combines text and images.
	 */
	public static class MediaType {
		/**
		 * 文本
		 */
		public static final int TEXT = 1;
		/**
		 * 图片
		 */
		public static final int IMAGE = 2;
		/**
		 * 音频
		 */
		public static final int AUDIO = 3;
		/**
		 * 视频
		 */
		public static final int VIDEO = 4;
		/**
		 * 文字图片混合
		 */
		public static final int MIXED = 5;

		public MediaType() {
		}
	}
}
